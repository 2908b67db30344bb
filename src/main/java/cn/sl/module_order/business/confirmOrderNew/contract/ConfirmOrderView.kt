/*
 * Declares the one callback through which confirm-order data arrives: coin count, order info, a
 * nullable coupon, an Int price and the coupon list.
 */
package cn.sl.module_order.business.confirmOrderNew.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.CouponBean
import cn.sl.lib_component.OrderInfoNewBean

interface ConfirmOrderView : IBaseMvpView {

    fun onGetConfirmOrderDataSuccess(userCoins: Int, orderInfoNewBean: OrderInfoNewBean,
                                     canUserCouponBean: CouponBean?, couponCostPrice: Int,
                                     couponList: MutableList<CouponBean>)

}
