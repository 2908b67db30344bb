/*
 * Presenter for the balance screen. Each click method opens a fixed ARouter path. requestUserCoins
 * fetches the user's info and writes the coin fields straight into the TextViews the caller passes
 * in, so it keeps no balance state of its own.
 */
package cn.sl.module_account.balance.contract

import android.widget.TextView

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser

import com.alibaba.android.arouter.launcher.ARouter

class BalancePresenter : EkBasePresenter<BalanceView>() {

    fun clickCharege() {
        ARouter.getInstance().build("/moduleAccount/Charge/activity").navigation()
    }

    fun clickChargeRecord() {
        ARouter.getInstance().build("/moduleAccount/UserChargeLog/Activity").navigation()
    }

    fun clickBuyRecord() {
        ARouter.getInstance().build("/moduleAccount/UserConsumeLog/Activity").navigation()
    }

    fun clickGiftCode() {
        ARouter.getInstance().build("/moduleAccount/ExchangeCode/Activity").navigation()
    }


    /**
     * When the user id is -1, no request is made and only the total is set to "0". Otherwise the
     * call uses the view's lifecycle owner, and only status 0 with a non-empty msg list updates
     * both texts, taken from its first entry. Any other outcome leaves the texts unchanged.
     */
    fun requestUserCoins(balanceTV: TextView, balanceUsableTV: TextView) {
        val userId = MasterUser.userId()
        if (userId == -1) {
            balanceTV.text = "0"
            return
        }
        HttpRequest.createApiService()
                .requestUserInfo(userId)
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({
                    if (it.status == 0 && it.msg != null && it.msg.isNotEmpty()) {
                        val result = it.msg[0]
                        balanceTV.text = result.userCoins.toString()
                        balanceUsableTV.text = result.userUsableCoins.toString()
                    }
                }, {
                })
    }
}
