/*
 * A shared, stateless click handler for course list items that opens the detail page of the tapped
 * course.
 */
package cn.sl.module_course.business.trainingDetail.activity

import cn.sl.lib_base.adapter.CommonCourseAdapter
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_component.CommonCourseDetailBean

object CourseItemClickListener : CommonCourseAdapter.OnClickListener{
    override fun onClick(dtb: CommonCourseDetailBean?, position: Int) {
        // A null bean is ignored, and the position is not used.
        dtb?.apply {
            RouterUtil.toCourseDetailActivity(id)
        }
    }
}
