/*
 * Loads one gift's details and claims that gift through two network calls, each keyed by the same
 * id and sending the current user's token and open id. Both calls follow the same path: show a
 * progress dialog, run the request off the main thread, deliver results on main tied to the view's
 * lifecycle, dismiss the dialog, then notify the view or show a toast.
 */
package com.cn.solveto.business.newbieGift.contract

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_resource.dialog.SpotDialog

class NewbieGiftDetailPresenter : EkBasePresenter<NewbieGiftDetailView>() {


    fun requestData(id: Int) {
        SpotDialog.showProgressDialog(mvpView!!.viewContext)

        HttpRequest.createApiService().newbieGiftDetailInfo(id, MasterUser.userToken(), MasterUser.openId())
            .applySchedulers()
            .asOnMain(mvpView!!.lifecycleOwner)
            .subscribe({
                SpotDialog.dismissProgress()
                // Both conditions are needed, so a successful reply without data shows the server
                // message instead of reaching the view.
                if (it.isSuccess && it.isHaveResponseData) {
                    mvpView!!.onRequestDetailDataSuccess(it.responseData)
                } else {
                    UIUtil.showToast(it.msg)
                }
            }, {
                SpotDialog.dismissProgress()
                UIUtil.showToast(it.message)
            })
    }

    fun getNewbieGift(id: Int){
        SpotDialog.showProgressDialog(mvpView!!.viewContext)

        HttpRequest.createApiService().getNewbieGift(id, MasterUser.userToken(), MasterUser.openId())
            .applySchedulers()
            .asOnMain(mvpView!!.lifecycleOwner)
            .subscribe({
                SpotDialog.dismissProgress()
                // For example, code 10000 sends the user to bind a phone with no toast, while any
                // code other than 0 or 10000 shows the server message.
                when (it.statusCode) {
                    // success
                    0 -> {
                        UIUtil.showToast("领取成功")
                        mvpView!!.onGetGiftDataSuccess()
                    }

                    // phone number must be bound first
                    10000 -> {
                        mvpView!!.needToBindPhone()
                    }

                    else -> {
                        UIUtil.showToast(it.msg)
                    }
                }

            }, {
                // The dialog is dismissed on failure too, so a network error does not leave it
                // open.
                SpotDialog.dismissProgress()
                UIUtil.showToast(it.message)
            })
    }

}
