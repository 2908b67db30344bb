/*
 * Gson model of a response that lists the courses a coupon can apply to, together with a list of
 * course category tags.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

data class CouponCanUseCourseBean(
    /**
     * 可使用优惠券的课程列表
     */
    @SerializedName("courses")
    val courseList: List<CommonCourseDetailBean>,
    /**
     * 课程分类列表
     */
    @SerializedName("types")
    val tagList: List<Tag>,
) {
    /**
     * One category tag: pType is read from the JSON key ptype, while id and title use their own
     * names.
     */
    data class Tag(
        val id: Int,
        @SerializedName("ptype")
        val pType: Int,
        val title: String,
    )
}
