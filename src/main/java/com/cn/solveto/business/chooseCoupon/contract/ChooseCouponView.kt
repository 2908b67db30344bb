/*
 * Callback through which the presenter hands the fetched list of usable coupons to the screen.
 */
package com.cn.solveto.business.chooseCoupon.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.CouponBean

internal interface ChooseCouponView : IBaseMvpView {
    /**
     * 请求数据成功
     * @param dataList List<CouponBean>
     */
    fun onGetDataSuccess(dataList: List<CouponBean>)

}
