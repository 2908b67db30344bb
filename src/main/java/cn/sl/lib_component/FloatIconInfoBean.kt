package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

data class FloatIconInfoBean(
    /** 结束时间 */
    @SerializedName("etime")
    var endTime: String,
    /** 图片类型 1:gif 0：png */
    var image_type: Int,
    /** 图片 */
    @SerializedName("phone_image")
    var phoneImageUrl: String,
    /** 跳转链接 */
    @SerializedName("url")
    var jumpUrl: String,
    /** 跳转方式 0:外部跳转 1：内部跳转 2：跳转到活动页 */
    @SerializedName("url_type")
    var jumpValueType: Int
) {
}
