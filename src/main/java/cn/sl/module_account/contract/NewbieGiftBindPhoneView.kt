/*
 * Callbacks for the two outcomes of the bind flow: the code was sent, and the phone was bound with
 * the gift claimed.
 */
package cn.sl.module_account.contract

import cn.sl.lib_base.base.IBaseMvpView

interface NewbieGiftBindPhoneView : IBaseMvpView {
    fun onRequestVerifyCodeSuccess()
    fun onBindPhoneAndGetSuccess()
}
