/*
 * Fetches one page of the user's coupons and reports it to a CouponListView. couponList sends the
 * user token, openId, page number, page size (10 by default) and coupon type, applies
 * applySchedulers and asOnMain with the view's lifecycle owner, and then calls either
 * onGetCouponList or onGetFailed.
 */
package com.cn.solveto.business.couponList.contract

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.toJson
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.UIUtil

class CouponListPresenter:EkBasePresenter<CouponListView>(){

    private val TAG = "CouponListPresenter"

    /**
     * 列表
     */
    fun couponList(pageNum:Int,type:Int, pageSize: Int = 10){
        // mvpView is dereferenced with !!, so attachMvpView must run before this call, and the
        // view must still be attached when the result or error arrives.
        HttpRequest.createApiService()
                .userCouponList(MasterUser.userToken(), MasterUser.openId(), pageNum, pageSize,type)
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({ result ->
                    if (result.isSuccess && result.isHaveResponseData &&
                            result.responseData.couponList != null) {
                        // A response counts as success only when the success flag, the response
                        // data and a non-null coupon list are all present, and totalNum is passed
                        // through unchanged.
                        LogUtils.e(TAG, result.toJson())
                        mvpView!!.onGetCouponList(result.responseData.couponList!!, result.responseData.totalNum)
                    } else {
                        // This is a failed or empty response. A toast is shown and the view is
                        // told, so it can stop its refresh and load-more indicators.
                        UIUtil.showToast(result.msg)
                        mvpView!!.onGetFailed()
                    }

                }, { e ->
                    UIUtil.showToast(e.message)
                    mvpView!!.onGetFailed()
                })
    }
}
