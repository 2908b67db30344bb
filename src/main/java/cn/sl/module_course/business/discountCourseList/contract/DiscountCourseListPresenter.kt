/*
 * Loads the discount course list, passes it to the view, and runs a once-per-second countdown in
 * four caller-supplied TextViews, starting from the server's remaining-seconds value. Results
 * reach the view through mvpView. A successful, non-empty list starts an interval that counts down
 * to zero, and on completion that interval calls reqeustData again with the same TextViews, so
 * fetch and countdown take turns. Any error, unsuccessful response or empty list ends at
 * onGetDataNoData and starts no countdown.
 */
package cn.sl.module_course.business.discountCourseList.contract

import android.annotation.SuppressLint
import android.widget.TextView

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.utils.StringUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * Extends EkBasePresenter typed to DiscountCourseListView; its mvpView supplies the lifecycleOwner
 * that both subscriptions pass to asOnMain.
 */
class DiscountCourseListPresenter : EkBasePresenter<DiscountCourseListView>() {

    /**
     * The TextViews receive day, hour, minute and second text, in that order; the day text is
     * built by string concatenation, which is what the lint suppression covers.
     */
    @SuppressLint("SetTextI18n")
    fun reqeustData(
        discountDayTV: TextView,
        discountHourTV: TextView,
        discountMinuteTV: TextView,
        discountSecsTV: TextView
    ) {
        HttpRequest.createApiService()
            .discountCourseList()
            .applySchedulers()
            .asOnMain(this.mvpView!!.lifecycleOwner)
            .subscribe(
                Consumer { response ->
                    if (response.isSuccess && response.isHaveResponseData && response.responseData.courseList.isNotEmpty()) {
                        mvpView?.onGetDataSuccess(response.responseData.courseList)
                        var remainSeconds = response.responseData.remainSeconds
                        // The fields are written here and then again by the first tick, which
                        // comes with zero delay and carries this same value.
                        discountDayTV.text =
                            StringUtil.convertToDayNoFormat(remainSeconds) + "天"
                        discountHourTV.text = StringUtil.convertToHour(remainSeconds)
                        discountMinuteTV.text = StringUtil.convertToMinute(remainSeconds)
                        discountSecsTV.text = StringUtil.convertToSec(remainSeconds)
                        // Count down once per second; when it ends, fetch the data again
                        Observable.interval(0, 1, TimeUnit.SECONDS)
                            .take(remainSeconds + 1)
                            .flatMap {
                                // Tick n maps to remainSeconds - n, and take(remainSeconds + 1)
                                // lets ticks 0 through remainSeconds pass; with remainSeconds = 3
                                // the views show 3, 2, 1, 0, and then the stream completes. With
                                // remainSeconds = 0, a single 0 is shown before completion.
                                Observable.just(remainSeconds - it)
                            }
                            .asOnMain(mvpView!!.lifecycleOwner)
                            .subscribe(object : Observer<Long> {
                                // Completion means the count reached 0, so the list and a fresh
                                // remaining-seconds value are fetched again; a new countdown
                                // starts only if that response also qualifies.
                                override fun onComplete() {
                                    reqeustData(
                                        discountDayTV,
                                        discountHourTV,
                                        discountMinuteTV,
                                        discountSecsTV
                                    )
                                }

                                override fun onSubscribe(d: Disposable) {

                                }

                                // This parameter shadows the outer remainSeconds, so each call
                                // formats the per-tick value and not the starting value.
                                override fun onNext(remainSeconds: Long) {
                                    discountDayTV.text =
                                        StringUtil.convertToDayNoFormat(remainSeconds) + "天"
                                    discountHourTV.text = StringUtil.convertToHour(remainSeconds)
                                    discountMinuteTV.text = StringUtil.convertToMinute(remainSeconds)
                                    discountSecsTV.text = StringUtil.convertToSec(remainSeconds)
                                }

                                override fun onError(e: Throwable) {

                                }
                            })

                    } else {
                        mvpView?.onGetDataNoData()
                    }
                },
                Consumer {
                    // A request error is shown the same way as an empty result.
                    mvpView?.onGetDataNoData()
                }
            )

    }
}
