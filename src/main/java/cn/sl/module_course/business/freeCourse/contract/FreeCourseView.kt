/*
 * Callbacks through which the presenter hands over a non-empty first page after a refresh, or a
 * later page after a load-more.
 */
package cn.sl.module_course.business.freeCourse.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.FreeCourseBean

interface FreeCourseView : IBaseMvpView {
    fun onLoadMoreSuccess(dataList: List<FreeCourseBean>)
    fun onRefreshAllSuccess(dataList: List<FreeCourseBean>)
}
