/*
 * Holds one newbie gift package as parsed by Gson; each @SerializedName maps a server field onto a
 * property, and only id and attend stay reassignable.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

data class NewbieGiftDetailBean(
    var id: Int,        // 礼包id
    @SerializedName("set_title")
    val title: String?,        // 标题
    @SerializedName("set_user_times")
    val limitUseTimes: Int,  // 总使用次数
    @SerializedName("set_home_img")
    val imageUrl: String?,      // banner图片
    @SerializedName("set_button_label")
    val buttonLabel: String?,  // 按钮文本
    @SerializedName("set_stat")
    val state: Int,            // 道具状态 -1为下架 0:上架 1:不展示 2:spice点判断条件自动解锁
    @SerializedName("attended")
    val attendTimes: Int,      // 已使用(领取)次数
    var attend: Boolean,       // 该活动是否参与(领取额度)
    @SerializedName("album")
    val introImageList: List<String>?
)
