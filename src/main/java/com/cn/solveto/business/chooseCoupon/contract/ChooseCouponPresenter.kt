/*
 * Fetches the coupons that can be used for a booking and hands them to the view. It also returns
 * the user's choice to the calling activity. requestAllowUseCouponList only shows a toast on
 * failure. chooseCoupon ends the screen.
 */
package com.cn.solveto.business.chooseCoupon.contract

import android.app.Activity
import android.content.Intent
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_component.CouponBean
import java.io.Serializable

internal class ChooseCouponPresenter : EkBasePresenter<ChooseCouponView>() {

    /**
     * A view must be attached, or mvpView!! throws. The subscription is bound to the view's
     * lifecycleOwner.
     */
    fun requestAllowUseCouponList(bookingId: Int) {
        HttpRequest.createApiService()
            .allowUseCouponList(bookingId, MasterUser.openId(), MasterUser.userToken())
            .applySchedulers()
            .asOnMain(mvpView!!.lifecycleOwner)
            .subscribe({
                // The list is delivered only when the call succeeded and carried data; otherwise
                // the server message is shown.
                if (it.isSuccess && it.isHaveResponseData) {
                    mvpView!!.onGetDataSuccess(it.responseData)
                } else {
                    UIUtil.showToast(it.msg)
                }
            }, {
                // Transport or parsing errors only show a toast, and the view gets no callback.
                UIUtil.showToast(it.message)
            })
    }

    /**
     * 选择优惠券
     */
    fun chooseCoupon(selectedCouponBean: CouponBean?, activityIns: Activity) {
        // A null coupon is allowed and is sent back as a null "selectedCoupon" extra.
        val intent = Intent()
        //返回已选择的优惠券
        intent.putExtra("selectedCoupon", selectedCouponBean as Serializable?)
        // The result must be set before finish() so the caller receives it.
        activityIns.setResult(Activity.RESULT_OK, intent)
        activityIns.finish()
    }
}
