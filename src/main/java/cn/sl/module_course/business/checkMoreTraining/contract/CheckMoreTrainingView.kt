/*
 * Callbacks for the training-list presenter: onLoadSuccess gets a non-empty list, and
 * onLoadDataFailed gets a message that may be null.
 */
package cn.sl.module_course.business.checkMoreTraining.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.CommonCourseDetailBean

interface CheckMoreTrainingView: IBaseMvpView {

    fun onLoadSuccess(dataList: List<CommonCourseDetailBean>)

    fun onLoadDataFailed(msg: String?)
}
