/*
 * Binds a phone number to the logged-in account, then claims a newbie gift; it also requests the
 * binding verification code. onClickGetVerifyCode and onClickBind check the network, the phone
 * number and the code before any request. They show a toast and return at the first failed check.
 * A bind with statusCode 0 chains into getNewbieGift while the progress dialog stays open. The
 * dialog closes only when that chain ends in success, failure or error. Every request carries the
 * token and openid from MasterUser, and its results arrive on the main thread, tied to the view's
 * lifecycle.
 */
package cn.sl.module_account.contract

import android.text.TextUtils
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.http.HttpRequestHelper
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.NetworkStateUtil
import cn.sl.lib_base.utils.StringUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_resource.dialog.SpotDialog

class NewbieGiftBindPhonePresenter : EkBasePresenter<NewbieGiftBindPhoneView>() {
    /**
     * Runs only after a successful bind and dismisses the dialog that onClickBind opened. The view
     * is notified only when the claim succeeds; otherwise the server's msg is shown.
     */
    private fun getNewbieGift(id: Int) {
        HttpRequest.createApiService()
                .getNewbieGift(id, MasterUser.userToken(), MasterUser.openId())
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({ result ->
                    SpotDialog.dismissProgress()
                    if (result.isSuccess) {
                        UIUtil.showToast("领取成功")
                        mvpView!!.onBindPhoneAndGetSuccess()
                    } else {
                        UIUtil.showToast(result.msg)
                    }
                }, { e: Throwable ->
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("领取异常:" + e.message)
                })
    }

    fun onClickBind(phoneNum: String, countryCode: Int, verifyCode: String, newbieGiftId: Int) {
        if (!NetworkStateUtil.isAvailable(mvpView!!.viewContext)) {
            UIUtil.showToast("网络异常")
            return
        }
        if (TextUtils.isEmpty(phoneNum)) {
            UIUtil.showToast("请输入手机号")
            return
        }
        // The strict format check applies only to country code 86, so any other code accepts any
        // non-empty number.
        if (countryCode == 86 && !StringUtil.isPhoneNumber(phoneNum)) {
            UIUtil.showToast("请输入正确手机号")
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            UIUtil.showToast("请输入验证码")
            return
        }
        // Mobile data only triggers a warning toast, and the request still goes ahead.
        if (NetworkStateUtil.isMobile()) {
            UIUtil.showToast("正在使用移动网络")
        }

        SpotDialog.showProgressDialog(mvpView!!.viewContext)
        HttpRequestHelper.loginedAccountRequestBindPhone(
                phoneNum,
                countryCode,
                verifyCode,
                MasterUser.userToken(),
                MasterUser.openId())
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({ result ->
                    if (result.statusCode == 0) {
                        // The dialog is left showing here because getNewbieGift dismisses it when
                        // the claim finishes.
                        getNewbieGift(newbieGiftId)
                    } else {
                        SpotDialog.dismissProgress()
                        UIUtil.showToast(result.msg)
                    }
                }, { e: Throwable ->
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("绑定异常:" + e.message)
                })
    }

    fun onClickGetVerifyCode(phoneNum: String, phoneCountryCode: Int) {
        if (!NetworkStateUtil.isAvailable(mvpView!!.viewContext)) {
            UIUtil.showToast("网络异常")
            return
        }
        if (TextUtils.isEmpty(phoneNum)) {
            UIUtil.showToast("请输入手机号")
            return
        }
        if (phoneCountryCode == 86 && !StringUtil.isPhoneNumber(phoneNum)) {
            UIUtil.showToast("请输入正确手机号")
            return
        }
        if (NetworkStateUtil.isMobile()) {
            UIUtil.showToast("正在使用移动网络")
        }

        SpotDialog.showProgressDialog(mvpView!!.viewContext)
        HttpRequestHelper.loginedAccountRequestBindPhoneVerifyCode(
                phoneNum,
                phoneCountryCode,
                MasterUser.userToken(),
                MasterUser.openId()
        )
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({ result ->
                    SpotDialog.dismissProgress()
                    // Codes 1 to 4 each show a fixed message without notifying the view. Only 0
                    // calls onRequestVerifyCodeSuccess, and any other code shows the server's msg.
                    when (result.statusCode) {
                        0 -> {
                            UIUtil.showToast("已发送验证码，请注意查收")
                            mvpView?.onRequestVerifyCodeSuccess()
                        }
                        1 -> UIUtil.showToast("手机号码不可用")
                        2 -> UIUtil.showToast("发送次数超出")
                        3 -> UIUtil.showToast("发送失败")
                        4 -> UIUtil.showToast("手机号已经注册")
                        else -> UIUtil.showToast(result.msg)
                    }
                }, { e: Throwable ->
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("绑定异常:" + e.message)
                })
    }
}
