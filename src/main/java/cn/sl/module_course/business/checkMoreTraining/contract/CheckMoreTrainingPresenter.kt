/*
 * Loads the training course list once and passes the result to the attached view. A view must be
 * attached before requestRemoteData is called, because its lifecycle owner is read with a non-null
 * assertion.
 */
package cn.sl.module_course.business.checkMoreTraining.contract

import android.annotation.SuppressLint
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.http.NewHttpResult
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_component.CommonCourseDetailBean

class CheckMoreTrainingPresenter:EkBasePresenter<CheckMoreTrainingView>() {

    @SuppressLint("CheckResult")
    fun requestRemoteData() {
        HttpRequest.createApiService()
                .trainingCourseList()
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({ result: NewHttpResult<List<CommonCourseDetailBean>> ->
                    if (result.isSuccess && result.isHaveResponseData && result.responseData.isNotEmpty()) {
                        mvpView?.onLoadSuccess(result.responseData)
                    } else {
                        // An empty list also counts as a failure, so the view gets the server
                        // message even when the call succeeded. Request errors pass the
                        // throwable's message, which may be null.
                        mvpView?.onLoadDataFailed(result.msg)
                    }
                }, { throwable: Throwable ->
                    mvpView?.onLoadDataFailed(throwable.message)
                })
    }
}
