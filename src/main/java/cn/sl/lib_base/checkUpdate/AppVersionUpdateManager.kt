/*
 * Singleton, built lazily through a holder object, that asks the API service whether an app update
 * exists for a channel. Only the first call issues a request. Later calls return at once, even if
 * that first request failed. Successful responses go to the callback, and failures and errors are
 * only logged.
 */
package cn.sl.lib_base.checkUpdate

import android.annotation.SuppressLint
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.RxUtil
import cn.sl.lib_component.CheckAppUpdateVersionBean

class AppVersionUpdateManager private constructor(){

    companion object{
        val impl: AppVersionUpdateManager get() = Holder.instance
    }

    private object Holder{
        val instance = AppVersionUpdateManager()
    }

    private var isNotifyed = false

    @SuppressLint("CheckResult")
    fun checkAppVersion(channel:String , callback: CheckAppVersionUpdateCallback){
        //防止重复提示
        if (isNotifyed)return
        // Set before the request starts, so a failed or still-running check also blocks later
        // calls.
        isNotifyed = true
        HttpRequest.createApiService().checkAppVersionUpdate(channel).compose(RxUtil.applyDefaultSchedulers())
                .subscribe({responseBean->
                    if (responseBean.isSuccess()){
                        // responseData may be null, which is why the callback takes a nullable
                        // bean.
                        callback.onCheckAppVersionUpdateSuccess(responseBean.responseData)
                    }else{
                        LogUtils.log("AppVersionUpdateManager","请求App更新失败, 原因:${responseBean.msg}")
                    }
                }, { t ->
                    LogUtils.log("AppVersionUpdateManager","请求App错误Exception, 原因:${t.message}")
                })
    }


    interface CheckAppVersionUpdateCallback{
        fun onCheckAppVersionUpdateSuccess(bean:CheckAppUpdateVersionBean?)
    }
}
