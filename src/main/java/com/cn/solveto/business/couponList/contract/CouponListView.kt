/*
 * Callbacks a coupon list screen implements to receive a page of coupons or a failure.
 */
package com.cn.solveto.business.couponList.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.CouponBean

interface CouponListView : IBaseMvpView {
    fun onGetCouponList(couponList: List<CouponBean>,totalNum:Int = 0)
    fun onGetFailed()
}
