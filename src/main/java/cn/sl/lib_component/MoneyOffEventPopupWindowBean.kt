package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 优惠活动浮窗
 */
data class MoneyOffEventPopupWindowBean(
    /** 活动配置id */
    val id: Int,
    /** 活动标题 */
    val label: String?,
    /** 0-未开始 1-进行中 2-已结束  */
    @SerializedName("stat")
    val state: Int,
    /** 开始时间 */
    @SerializedName("stime")
    val startTime: String?,
    /** 结束时间 */
    @SerializedName("etime")
    val endTime: String?,
    /** 1-gif 0-png */
    @SerializedName("image_type")
    val imageType: Int,
    /** 图标 */
    @SerializedName("phone_image")
    val imageUrl: String?,
    val url: String?,
    @SerializedName("url_type")
    val urlType: Int?,
    @SerializedName("show_rule")
    val showRule: Int?,
    @SerializedName("onshow")
    val onShow: Boolean?           // 是否准备完毕(可展示)
) : Serializable
