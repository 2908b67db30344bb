/*
 * Loads the data for a training course's detail screen and runs its start-training and share
 * actions, sending each result back through TrainingDetailView. The detail load runs three
 * requests one after another (info, then comments, then directory). It keeps the first two results
 * in fields so the final subscriber can pass all three to the view at once. Start training depends
 * on whether the course is free: a free course is booked and then paid with the returned booking
 * id, while a paid course only fetches user info. Each request is tied to the view's lifecycle
 * owner through asOnMain.
 */
package cn.sl.module_course.business.trainingDetail.contract

import android.text.TextUtils
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.http.HttpRequestHelper
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_component.CourseDetailInfoBean
import cn.sl.lib_component.ScoreDetailBean
import cn.sl.lib_resource.dialog.SpotDialog
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TrainingDetailPresenter : EkBasePresenter<TrainingDetailView>() {

    private val TAG = "TrainingDetailPresenter"
    /**
     * These hold the info and comment results between the chained requests until the directory
     * result arrives; each load overwrites them.
     */
    private var mCacheInfoBean: CourseDetailInfoBean? = null

    private var mCacheCommentBean: ScoreDetailBean? = null


    fun requestTrainingCourseData(courseId: Int) {
        val reqInfoData = hashMapOf<String, Any?>("id" to courseId, "openid" to MasterUser.openId())
        val reqCommentData = hashMapOf<String, Any?>("openid" to MasterUser.openId(), "courseid" to courseId, "pageNum" to 1)
        val reqDirectoryData = hashMapOf<String, Any?>("courseId" to courseId)
        // The directory request sends openid only when openId is not -1, while the info and
        // comment maps always send it.
        if (MasterUser.openId() != -1) {
            reqDirectoryData["openid"] = MasterUser.openId()
        }
        val apiService = HttpRequest.createApiService()
        var disposeableOfRequestInfoData: Disposable? = null
        // Each flatMap starts the next request only after the previous one has emitted, so the
        // three calls never run in parallel.
        disposeableOfRequestInfoData = apiService.requestCourseDetailInfo(reqInfoData).applySchedulers()
                .doOnNext {
                    // A failed or empty info response tells the view and disposes the chain, so
                    // the comment and directory requests are skipped.
                    if (!it.isSuccess || !it.isHaveResponseData) {
                        LogUtils.e(TAG, "没有课程详情信息")

                        getMvpView()?.responseRemoteDataFailed("无   相关课程")
                        disposeableOfRequestInfoData?.dispose()

                    } else {
                        mCacheInfoBean = it.responseData
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    apiService.requestCourseDetailCommentData(reqCommentData)
                }.observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    mCacheCommentBean = it
                }.observeOn(Schedulers.io())
                .flatMap {
                    apiService.requestCourseDetailDirectoryInfo(reqDirectoryData)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({
                    // Here it is the directory response, combined with the two cached beans.
                    getMvpView()?.run {
                        responseRemoteDataSuccess(mCacheInfoBean!!, mCacheCommentBean!!, it)
                    }
                }, {
                    getMvpView()?.responseRemoteDataFailed(it.message)
                })

    }


    /**
     *  开始训练
     */
    fun buyCourse(courseId: Int, isFreeCourse: Boolean) {
        // The progress dialog shown here is dismissed on every success and error path below.
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)
        if (isFreeCourse) {
            // The booking call takes a list of course ids, and here it holds only this course.
            val list = ArrayList<Int>().apply {
                add(courseId)
            }
            HttpRequest.createApiService().newBookingCourse(MasterUser.openId(), MasterUser.userToken(), list).applySchedulers().asOnMain(getMvpView()!!.lifecycleOwner).subscribe({
                SpotDialog.dismissProgress()
                if (it.isSuccess) {
                    val responseData = it.responseData
                    val bookingId = responseData.bookingId
                    // The payment request is keyed by the bookingId from the booking response
                    // together with the user's token and openid.
                    val map = hashMapOf<String, Any>(
                            "token" to MasterUser.userToken(),
                            "openid" to MasterUser.openId(),
                            "booking" to bookingId
                    )
                    HttpRequest.createApiService().payOrderNew(map).applySchedulers().asOnMain(getMvpView()!!.lifecycleOwner).subscribe({
                        if (it.isSuccess) {
                            UIUtil.showToast("开始训练成功")
                            // Two simple events are posted before the view is notified of success.
                            BusProvider.postSimpleEvent(806556737)
                            BusProvider.postSimpleEvent(12293)
                            getMvpView()?.onBuyCourseSuccess(true)
                        } else {
                            UIUtil.showToast(it.msg)
                        }
                    }, {
                        UIUtil.showToast("开始训练失败，请稍后再试")
                    })
                } else {
                    // Status code 10000 opens the bind-phone activity with this course id instead
                    // of showing a toast.
                    if (it.statusCode == 10000) {
                        ARouter.getInstance().build("/moduleAccount/LoginedAccountBindPhone/activity").withInt("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 1).withInt("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", courseId).navigation()
                    } else {
                        UIUtil.showToast(it.msg)
                    }
                }
            }, {
                SpotDialog.dismissProgress()
                UIUtil.showToast("开始训练失败，请稍后再试")
            })

        } else {
            // The paid path makes no booking. It only checks whether the user's first info entry
            // has a non-empty phoneNum and reports that to the view.
            HttpRequestHelper.userInfo(MasterUser.userId()).asOnMain(getMvpView()!!.lifecycleOwner).subscribe({
                SpotDialog.dismissProgress()
                // A non-zero status, a null msg or an empty msg list all end with the generic
                // failure toast.
                if (it.status == 0 && it.msg != null && it.msg.isNotEmpty()) {
                    val bindedPhone = !TextUtils.isEmpty(it.msg[0].phoneNum)
                    getMvpView()?.onBuyCourseSuccess(false, bindedPhone)
                } else {
                    UIUtil.showToast("开始训练失败，请稍后再试")
                }
            }, {
                SpotDialog.dismissProgress()
                UIUtil.showToast("开始训练失败，请稍后再试")
            })
        }
    }

    /**
     *  分享
     */
    fun requestShareBaseInfo(courseId: Int) {
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)
        // The view receives share info only when the response succeeds and has data; otherwise it
        // shows a share-failed toast.
        HttpRequest.createApiService().shareInfoByTrainingCourse(courseId).applySchedulers().asOnMain(getMvpView()!!.lifecycleOwner).subscribe({
            SpotDialog.dismissProgress()
            if (it.isSuccess && it.isHaveResponseData) {
                getMvpView()?.onGetShareInfo(it.responseData)
            } else {
                SpotDialog.dismissProgress()
                UIUtil.showToast("分享失败")
            }
        }, {
            SpotDialog.dismissProgress()
            UIUtil.showToast("分享失败")
        })
    }
}
