/*
 * Contract the discount course presenter reports to: a course list on success, otherwise no data.
 */
package cn.sl.module_course.business.discountCourseList.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.CommonCourseDetailBean

interface DiscountCourseListView : IBaseMvpView {
    fun onGetDataSuccess(dataList: List<CommonCourseDetailBean>)

    fun onGetDataNoData()
}
