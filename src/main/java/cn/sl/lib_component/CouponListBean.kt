/*
 * Gson model of a coupon list response: a list that is nullable when absent, plus a total count.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

data class CouponListBean(
    /**
     * 优惠券列表
     */
    @SerializedName("coupons")
    val couponList: List<CouponBean>?,
    /**
     * 优惠总量
     */
    @SerializedName("total")
    val totalNum: Int,
)
