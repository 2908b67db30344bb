/*
 * Callbacks the presenter uses to report a course list load: either a non-empty list, or a failure
 * that also covers empty results.
 */
package cn.sl.module_course.business.checkMoreCourse.contact

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.CommonCourseDetailBean

interface CheckMoreCourseView : IBaseMvpView {

    /**
     * 成功
     */
    fun onGetDataSuccess(dataList: List<CommonCourseDetailBean>)

    /**
     * 失败
     */
    fun onGetDataFailed()
}
