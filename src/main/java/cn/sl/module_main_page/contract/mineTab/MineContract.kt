/*
 * Pairs the mine tab's presenter requests with the view callbacks that receive their results. The
 * view supplies the lifecycle owner and context those requests use.
 */
package cn.sl.module_main_page.contract.mineTab

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import cn.sl.lib_component.NewbieGiftListBean
import cn.sl.lib_component.UserInfoBean

interface MineContract {

    interface Presenter {

        fun requestUserInfo()

        fun requestNewbieGift()

        fun notifyCheckCouponNotice()
    }

    interface View {
        /**
         * The presenter passes this owner to asOnMain on every request it starts.
         */
        val lifecycleOwner: LifecycleOwner
        fun onGetUserInfo(userBean: UserInfoBean.MsgBean?)

        fun onGetNewbieGift(newbieGiftListBean: NewbieGiftListBean?)

        fun getViewContext(): Context?
    }
}
