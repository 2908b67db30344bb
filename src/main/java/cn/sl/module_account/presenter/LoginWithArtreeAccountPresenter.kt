/*
 * Sends a login verification code to a phone number and logs in with that number and code, passing
 * each outcome to the view. Both calls use the default schedulers and are tied to the view's
 * lifecycle owner, delivering results on the main thread.
 */
package cn.sl.module_account.presenter

import android.text.TextUtils

import cn.sl.lib_base.base.BaseApplication
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.utils.RxUtil
import cn.sl.module_account.contract.LoginWithArtreeAccountContact

import com.rxjava.rxlife.RxLife

import io.reactivex.functions.Consumer

class LoginWithArtreeAccountPresenter(private var mView: LoginWithArtreeAccountContact.View) :
    LoginWithArtreeAccountContact.Presenter {

    override fun requestVerifyCode(phoneNum: String) {
        HttpRequest.createApiService().sendLoginByArtreeAccountVerifyCode(phoneNum)
            .compose(RxUtil.applyDefaultSchedulers())
            .`as`(RxLife.asOnMain(mView.getLifecycleOwner()))
            .subscribe(Consumer {
                if (it.isSuccess) {
                    mView.requestVerifyCodeSuccess()
                } else {
                    mView.requestVerifyCodeFailed(it.msg)
                }
            }, Consumer {
                mView.requestVerifyCodeFailed(it.message)
            })
    }

    override fun requestLogin(phoneNum: String, verifyCode: String) {
        // Falls back to an empty string when the brand is null or empty, so the request never
        // carries a null brand.
        val phoneBrand = if (!TextUtils.isEmpty(BaseApplication.getPhoneBrand())) {
            BaseApplication.getPhoneBrand()
        } else ""

        // Concatenating with an empty string makes the push token a String; a null token becomes
        // the text null.
        HttpRequest.createApiService()
            .loginByArtreeAccount(
                phoneNum,
                verifyCode,
                "" + BaseApplication.getUmengPushToken(),
                phoneBrand
            )
            .compose(RxUtil.applyDefaultSchedulers())
            .`as`(RxLife.asOnMain(mView.getLifecycleOwner()))
            .subscribe(Consumer {
                // Success also needs response data, so a successful reply with no data is reported
                // as a failure with its message.
                if (it.isSuccess && it.isHaveResponseData) {
                    mView.requestLoginSuccess(it.responseData)
                } else {
                    mView.requestLoginFailed(it.msg)
                }
            }, Consumer {
                mView.requestLoginFailed(it.message)
            })
    }

}
