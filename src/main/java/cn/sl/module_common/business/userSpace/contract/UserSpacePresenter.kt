/*
 * Presenter for a user's personal space. requestUserInfo fetches the profile for a user id, caches
 * the first returned entry and passes it to the view. clickShare builds a share dialog from that
 * cached entry. So clickShare has an effect only after a successful requestUserInfo; before that,
 * it does nothing.
 */
package cn.sl.module_common.business.userSpace.contract

import android.app.Activity
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequestHelper
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.view.ShareThirdPartyDialog
import cn.sl.lib_component.UserInfoBean
import com.cn.sl.lib_constant.URLConstants

/**
 * 个人空间 presenter
 */
class UserSpacePresenter: EkBasePresenter<UserSpaceView>() {
    /**
     * Null until requestUserInfo succeeds with at least one entry; clickShare reads the username
     * and sign from it.
     */
    private var mCacheUserInfoBean: UserInfoBean.MsgBean? = null
    /**
     * 请求用户信息
     */
    fun requestUserInfo(checkUserId:Int){
        HttpRequestHelper.userInfo(checkUserId)
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe(
                        {
                            // A non-zero status or an empty msg list leaves the cache and the view
                            // unchanged, and no toast is shown.
                            if(it.status ==0){
                                if (it.msg.isNotEmpty()) {
                                    mCacheUserInfoBean = it.msg[0]
                                    mvpView?.onGetUserInfoSuccess(it.msg[0])
                                }
                            }
                        }
                        ,RequestUserInfoErrorConsumer
                )
    }

    fun clickShare(checkUserId: Int,activity: Activity){
        if (mCacheUserInfoBean !=null){
            ShareThirdPartyDialog.Builder(activity)
                    .addShareParams("imageurl", URLConstants.SHARE_PHOTO)
                    .addShareParams("title", mCacheUserInfoBean!!.username + "的示例空间")
                    .addShareParams("text", mCacheUserInfoBean!!.sign)
                    .addShareParams("url", "http://www.share.example/moveshare/detailUser?userid=${checkUserId}")
                    .build()
                    .show()
        }
    }
}
