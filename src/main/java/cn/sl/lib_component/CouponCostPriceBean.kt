/*
 * Gson model of a price quote for a coupon: the discount, the original amount and the amount left
 * to pay, all as integers.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

data class CouponCostPriceBean(
    /**
     * 优惠金额
     */
    @SerializedName("coupon_price")
    val couponPrice: Int,
    /**
     * 原始金额
     */
    @SerializedName("origin_price")
    val originPrice: Int,
    /**
     * 优惠后支付金额
     */
    @SerializedName("pay_price")
    val payPrice: Int,
)
