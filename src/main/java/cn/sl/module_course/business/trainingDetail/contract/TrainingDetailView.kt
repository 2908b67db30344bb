/*
 * Callbacks through which the training detail presenter gives the screen the three-part course
 * load, its failure message, the start-training result and share data.
 */
package cn.sl.module_course.business.trainingDetail.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.CourseDetailDirectoryInfoBean
import cn.sl.lib_component.CourseDetailInfoBean
import cn.sl.lib_component.ScoreDetailBean
import cn.sl.lib_component.ShareInfo

interface TrainingDetailView : IBaseMvpView {
    fun responseRemoteDataSuccess(courseInfoBean: CourseDetailInfoBean, commentInfoBean: ScoreDetailBean, directoryInfoBean: CourseDetailDirectoryInfoBean)
    fun responseRemoteDataFailed(msg: String?)
    /**
     * The free path leaves isBindPhoneNum at its default of true, while the paid path passes the
     * phone check.
     */
    fun onBuyCourseSuccess(isFreeCourse: Boolean, isBindPhoneNum: Boolean = true)
    fun onGetShareInfo(shareInfo: ShareInfo)
}
