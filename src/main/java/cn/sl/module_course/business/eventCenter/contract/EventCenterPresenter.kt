/*
 * Fetches one page of event-center entries through the API service and passes the outcome to the
 * attached view. Both unsuccessful replies and transport errors end in onGetDataFailed.
 */
package cn.sl.module_course.business.eventCenter.contract

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.utils.UIUtil

class EventCenterPresenter : EkBasePresenter<EventCenterView>() {
    private val PER_PAGE_SIZE: Int = 20

    fun requestEventCenterInfoList(pageNum: Int) {
        // Every page holds 20 entries, and pageNum is sent unchanged, so the caller must track
        // which page comes next.
        val map = mapOf("pageNum" to pageNum, "perPage" to PER_PAGE_SIZE)
        HttpRequest.createApiService()
                .requestEventCenterInfoList(map)
                .applySchedulers()
                .asOnMain(mvpView!!.getLifecycleOwner())
                .subscribe(
                        {
                            // A success flag alone is not enough: the reply must also carry
                            // response data before the list reaches the view.
                            if (it.isSuccess && it.isHaveResponseData) {
                                mvpView!!.onGetDataSuccess(it.responseData)
                            } else {
                                mvpView!!.onGetDataFailed()
                            }
                        },
                        {
                            // On a transport error the user sees the error message and also gets
                            // the view's failure callback.
                            UIUtil.showToast(it.message)
                            mvpView!!.onGetDataFailed()
                        }
                )
    }
}
