/*
 * Describes one coupon a user holds, as parsed from JSON by Gson. Each @SerializedName maps a
 * snake_case key onto a Kotlin property. The class implements Serializable so instances can go
 * through Java serialization. Prices, type, state and label state are plain integers whose
 * meanings are set outside this class.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CouponBean(
    /**
     * 优惠券code
     */
    var id: Int,
    @SerializedName("uc_id")
    /**
     * 用户优惠券关联id
     */
    var ucId: Int,
    /**
     * 名称
     */
    @SerializedName("coupon_title")
    var title: String?,
    /**
     * 类型
     */
    @SerializedName("coupon_type")
    var type: Int,
    /**
     * 优惠券状态
     */
    @SerializedName("coupon_stat")
    var state: Int,
    /**
     * 基准金额,满多少可用
     */
    @SerializedName("coupon_base")
    var canUsePrice: Int,
    /**
     * 优惠金额数
     */
    @SerializedName("coupon_par")
    var showPrice: Int,
    @SerializedName("coupon_term")
    /**
     * 有效期时长
     */
    var expireDay: Int,
    /**
     * 优惠券描述
     */
    @SerializedName("coupon_remark")
    var remark: String?,
    /**
     * 课程类型
     */
    @SerializedName("coupon_type_course")
    val couponTypeCourseId: Int?,
    /**
     * 优惠券获得时间
     */
    @SerializedName("uc_getime")
    var getTime: String?,
    /**
     *  优惠券使用时间
     */
    @SerializedName("uc_setime")
    var useTime: String?,
    /**
     * 有效期过期时间
     */
    @SerializedName("uc_extime")
    var expiredTime: String?,
    /**
     * 是否可以约课
     */
    @SerializedName("booking_valid")
    val bookingValid: Boolean,
    /**
     * 不可约失效提示文案
     */
    @SerializedName("booking_valid_remark")
    val bookingValidContent: String?,
    @SerializedName("show_label")
    /**
     * 角标状态
     */
    val labelState: Int,
    var selected: Boolean = false,
) : Serializable
