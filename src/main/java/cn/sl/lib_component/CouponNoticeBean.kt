package cn.sl.lib_component

/**
 * 优惠券通知 bean
 */
data class CouponNoticeBean(
    val notice: Boolean,
)
