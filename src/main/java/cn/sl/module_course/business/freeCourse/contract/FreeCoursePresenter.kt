/*
 * Loads the free-course list page by page and passes each page to a FreeCourseView. refreshAll
 * starts again at page one and loadMore asks for the next page, and both share mPageNum and a page
 * size of 20. A non-empty page goes to the view callbacks. An empty or failed refresh hides the
 * list and shows the no-data view, while an empty load-more turns further loading off.
 */
package cn.sl.module_course.business.freeCourse.contract

import android.view.View
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.http.NewHttpResult
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_component.FreeCourseBean
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import io.reactivex.functions.Consumer

class FreeCoursePresenter : EkBasePresenter<FreeCourseView>() {
    companion object {
        private const val PER_PAGE_SIZE = 20
    }

    /**
     * Number of the last page requested, starting at 1. It is shared by both methods, so after a
     * refresh the next loadMore sends page 2.
     */
    private var mPageNum = 1

    /**刷新重新获取第一页数据*/
    fun refreshAll(twinklingRefreshLayout: TwinklingRefreshLayout, noDataView: View) {
        mPageNum = 1
        // For example, a refresh sends pageNum=1 and perPage=20.
        val map = mapOf("pageNum" to mPageNum, "perPage" to PER_PAGE_SIZE)
        // A view must be attached: mvpView!! throws when it is null.
        HttpRequest.createApiService().requestFreeCourseInfoList(map)
            .applySchedulers().asOnMain(mvpView!!.lifecycleOwner)
            .subscribe(Consumer<NewHttpResult<List<FreeCourseBean>>> {
                twinklingRefreshLayout.finishRefreshing()
                if (it.isSuccess && it.isHaveResponseData && it.responseData.isNotEmpty()) {
                    // Turns load-more back on, because an earlier loadMore that got an empty page
                    // turned it off.
                    twinklingRefreshLayout.setEnableLoadmore(true)
                    mvpView?.onRefreshAllSuccess(it.responseData)
                } else {
                    // Treats an empty first page the same as a failure, showing the no-data view
                    // in place of the list.
                    twinklingRefreshLayout.setVisibility(View.GONE)
                    noDataView.setVisibility(View.VISIBLE)
                }
            }, Consumer {
                twinklingRefreshLayout.finishRefreshing()
                twinklingRefreshLayout.setVisibility(View.GONE)
                noDataView.setVisibility(View.VISIBLE)
            })
    }

    /**加载下一页数据*/
    fun loadMore(twinklingRefreshLayout: TwinklingRefreshLayout) {
        // The page number advances before the request is sent and goes back if the request fails;
        // only refreshAll resets it.
        mPageNum++
        val map = mapOf("pageNum" to mPageNum, "perPage" to PER_PAGE_SIZE)
        HttpRequest.createApiService().requestFreeCourseInfoList(map)
            .applySchedulers().doOnError { mPageNum-- }.asOnMain(mvpView!!.lifecycleOwner)
            .subscribe(Consumer<NewHttpResult<List<FreeCourseBean>>> {
                twinklingRefreshLayout.finishLoadmore()
                if (it.isSuccess && it.isHaveResponseData && it.responseData.isNotEmpty()) {
                    mvpView?.onLoadMoreSuccess(it.responseData)
                } else {
                    // An empty page marks the end of the list, so loading stays off until the next
                    // refreshAll turns it back on.
                    twinklingRefreshLayout.setEnableLoadmore(false)
                }
            }, Consumer {
                // Only ends the loading indicator here; the page number has already been reverted
                // by doOnError.
                twinklingRefreshLayout.finishLoadmore()
            })
    }

}
