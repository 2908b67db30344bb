/*
 * Pairs the user's current training camp with the camps already taken.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

/**
 * nowTrainingCourse is nullable, so callers must handle having no current camp.
 */
data class UserTrainingCourseBean(
    /**
     * 当前正在进行的训练营
     */
    @SerializedName("now_exercise")
    val nowTrainingCourse: CommonCourseDetailBean?,
    @SerializedName("exercises")
    val alreadyTrainingCourseList: List<CommonCourseDetailBean>
)
