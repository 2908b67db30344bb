/*
 * Describes one newbie gift set for Gson, mapping JSON "set_" keys onto state, title, use-time
 * limit and home image.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

/**
 * id and attend keep their property names as JSON keys, since they carry no SerializedName.
 */
data class NewbieGiftListBean(
    val id: Int,
    @SerializedName("set_stat")
    val state: Int,
    @SerializedName("set_title")
    val title: String?,
    @SerializedName("set_user_times")
    val limitUseTimes: Int?,
    @SerializedName("set_home_img")
    val imageUrl: String?,
    val attend: Boolean
)
