/*
 * Share payload for one exercise, filled from snake_case JSON keys through each @SerializedName.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

/**
 * Only exerciseId is non-null; every text and image field may be null.
 */
data class ShareInfo(
    @SerializedName("exercise_id")
    val exerciseId: Int,

    @SerializedName("share_label")
    val shareLabel: String?,

    @SerializedName("share_title")
    val shareTitle: String?,

    @SerializedName("share_content")
    val shareContent: String?,
    @SerializedName("share_image")
    val shareImage: String?
)
