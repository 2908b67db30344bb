/*
 * Maps course type codes to display titles and fetches the course list for a type, then reports
 * the outcome to the attached view. The view is force-unwrapped both when the request is built and
 * in each callback, so one must be attached at those times.
 */
package cn.sl.module_course.business.checkMoreCourse.contact

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain

import io.reactivex.functions.Consumer

class CheckMoreCoursePresenter : EkBasePresenter<CheckMoreCourseView>() {

    /**
     * 获取标题
     */
    fun getTitleText(typeString: String) = when (typeString) {

        "kctj" -> "课程推荐"
        "rmxk" -> "热门新课"
        "cxtj" -> "畅销精选"
        "jptj" -> "精品推荐"
        "xktj" -> "新课推荐"
        "xy" -> "精选学院大课"
        else -> ""
    }

    /**
     * 获取数据
     */
    fun requestData(typeStr: String) {

        HttpRequest.createApiService()

                .checkMoreCourse(typeStr, 1)

                .applySchedulers()

                .asOnMain(mvpView!!.lifecycleOwner)

                .subscribe(Consumer {

                    // Only a successful response with a non-empty list reaches onGetDataSuccess. A
                    // failed flag, missing data or an empty list all count as failure.
                    if (it.isSuccess && it.isHaveResponseData && it.responseData.isNotEmpty()) {

                        mvpView!!.onGetDataSuccess(it.responseData)

                    } else {

                        mvpView!!.onGetDataFailed()
                    }
                }, Consumer {

                    // Request errors take the same path as an empty result.
                    mvpView!!.onGetDataFailed()
                })
    }
}
