/*
 * Sends a new signature, together with the stored user token and openid, to the update-user-info
 * API and reacts to the outcome. A progress dialog is shown before the request and dismissed in
 * both the success and error callbacks. A successful result closes the given activity with
 * RESULT_OK, and a failed one leaves it open with a toast.
 */
package cn.sl.module_me.contract.changeSignature

import android.app.Activity
import android.content.Intent
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_resource.dialog.SpotDialog

class ChangeSignaturePresenter : EkBasePresenter<ChangeSignatureView>() {

    fun changeSignature(signStr: String, activity: Activity) {
        SpotDialog.showProgressDialog(mvpView!!.viewContext)
        val map = mapOf("token" to MasterUser.userToken(), "openid" to MasterUser.openId(), "sign" to signStr)
        HttpRequest.createApiService().updateUserSpaceBaseInfo(map)
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({ result ->
                    SpotDialog.dismissProgress()
                    // A response that arrives but is not successful shows the server's msg text
                    // instead of the fixed failure text used for errors.
                    if (result.isSuccess) {
                        UIUtil.showToast("修改成功")
                        val intent = Intent()
                        // The result Intent carries no extras, so the caller only learns that the
                        // change succeeded through RESULT_OK.
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    } else {
                        UIUtil.showToast(result.msg)
                    }
                }, {
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("修改失败")
                })
    }
}
