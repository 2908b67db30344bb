/*
 * Loads the signed-in user's charge log. It shows a progress dialog, sends the openid and token
 * from MasterUser to the charge-log API, and either hands a non-empty list to the view or reports
 * failure. Both the success and the error callback dismiss the dialog, so every completed request
 * closes it.
 */
package cn.sl.module_account.chargeLog.contract

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_resource.dialog.SpotDialog

class ChargeLogPresenter : EkBasePresenter<ChargeLogView>() {
    fun requestData() {
        SpotDialog.showProgressDialog(mvpView!!.viewContext)
        val params = mapOf(
                "openid" to MasterUser.openId(),
                "token" to MasterUser.userToken())
        HttpRequest
                .createApiService()
                .requestUserChargeLog(params)
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({ result ->
                    SpotDialog.dismissProgress()
                    // A successful response whose list is empty counts as a failure, so the view
                    // only ever gets a non-empty list. For example, success with 0 items calls
                    // onGetDataFailed.
                    if (result.isSuccess && result.isHaveResponseData && result.responseData!!.isNotEmpty()) {
                        mvpView?.onGetDataSuccess(result.responseData!!)
                    } else {
                        mvpView?.onGetDataFailed()
                    }
                }, { _ ->
                    SpotDialog.dismissProgress()
                    mvpView?.onGetDataFailed()
                })
    }
}
