/*
 * Loads the courses a coupon can be used on: init stores the coupon id, then courseList sends a
 * request with it and either hands the result to the view or shows a toast.
 */
package com.cn.solveto.business.couponCanUseCourse.contract

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.utils.UIUtil

class CouponCanUseCoursePresenter : EkBasePresenter<CouponCanUseCourseView>() {
    /**
     * Stays -1 until init runs, so calling courseList first sends -1 as the coupon.
     */
    private var mCouponId = -1

    fun init(couponId: Int) {
        mCouponId = couponId
    }

    /**
     * 优惠券可使用的课程列表
     */
    fun courseList() {
        val params = mapOf<String,Any?>("coupon" to mCouponId)
        HttpRequest.createApiService()
                .couponCanUseCourseList(params)
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({
                    // Both flags must hold before the view gets data; any other reply shows its
                    // msg.
                    if (it.isSuccess && it.isHaveResponseData) {
                        mvpView!!.onGetDataSuccss(it.responseData!!)
                    } else {
                        UIUtil.showToast(it.msg)
                    }
                },{
                    // Errors from the request show the throwable's message.
                    UIUtil.showToast(it.message)
                })

    }
}
