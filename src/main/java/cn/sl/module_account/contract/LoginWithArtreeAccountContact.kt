/*
 * Pairs a presenter contract for asking for a verification code and logging in with phone and code
 * with a view contract that supplies a lifecycle owner and receives each step's success or
 * failure.
 */
package cn.sl.module_account.contract

import android.arch.lifecycle.LifecycleOwner
import cn.sl.lib_component.ArtreeLoginResultBean

interface LoginWithArtreeAccountContact {
    interface Presenter {
        fun requestVerifyCode(phoneNum: String)
        fun requestLogin(phoneNum: String, verifyCode: String)
    }

    interface View {
        fun getLifecycleOwner(): LifecycleOwner
        fun requestVerifyCodeSuccess()
        fun requestVerifyCodeFailed(msg: String?)
        fun requestLoginSuccess(resultBean: ArtreeLoginResultBean?)
        fun requestLoginFailed(msg: String?)
    }
}
