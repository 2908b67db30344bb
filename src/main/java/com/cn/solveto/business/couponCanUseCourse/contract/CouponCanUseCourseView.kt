/*
 * Callback the presenter uses to hand a loaded coupon course result to the screen.
 */
package com.cn.solveto.business.couponCanUseCourse.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.CouponCanUseCourseBean

interface CouponCanUseCourseView :IBaseMvpView {
    fun onGetDataSuccss(bean: CouponCanUseCourseBean)
}
