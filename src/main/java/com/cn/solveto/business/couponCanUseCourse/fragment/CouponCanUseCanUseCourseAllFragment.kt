/*
 * Shows a paged list of courses for one coupon, filled by a first-page request and then extended
 * by load-more requests. The coupon id is stored in the fragment arguments by newInstance and read
 * back in onCreate. For every request, the current sort choice in mCurrentRefreshType is turned
 * into asc and sort values through getAsc and getSortType. refreshAllData resets to page 1 and
 * replaces the list, while loadMoreData advances the page counter and appends to it; both share
 * mPageNum and mEntityList with the adapter. Pull-to-refresh is turned off, so a new first page
 * comes only from loadRemoteData or a change of sort type.
 */
package com.cn.solveto.business.couponCanUseCourse.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.vertical

import com.cn.solveto.R
import com.cn.solveto.business.couponCanUseCourse.adapter.CanUseCourseAdapter
import com.cn.solveto.business.couponCanUseCourse.adapter.CanUseCourseEntity
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import org.jetbrains.anko.bundleOf

class CouponCanUseCanUseCourseAllFragment : BaseCouponCanUseCourseFragment() {

    /**
     * These lazy view lookups resolve on first access and need the fragment's view to exist by
     * then, so they must not be touched before initializeUI runs.
     */
    private val tkRefreshLayout : TwinklingRefreshLayout by lazy {
        view?.findViewById<View>(R.id.tkRefreshLayout) as TwinklingRefreshLayout
    }

    private val dataRV : RecyclerView by lazy {
        view?.findViewById<View>(R.id.dataRV) as RecyclerView
    }

    private val noDataTV : TextView by lazy {
        view?.findViewById<View>(R.id.noDataTV) as TextView
    }

    /**
     * The adapter holds this same list instance, so every change here is followed by
     * notifyDataSetChanged.
     */
    private val mEntityList = mutableListOf<CanUseCourseEntity>()

    private val mAdapter : CanUseCourseAdapter by lazy {
         CanUseCourseAdapter(activity!!, mEntityList)
    }

    /**
     * Starts at Hot, so calling refresh(Hot) before any other type is chosen does nothing; the
     * first load comes from loadRemoteData.
     */
    internal var mCurrentRefreshType : RefreshType = RefreshType.Hot

    /**
     * Stays -1 until onCreate reads the argument; if the arguments exist but lack the key,
     * Bundle.getInt gives 0.
     */
    private var mCouponId = -1

    private var mPageNum = 1

    override fun layoutId(): Int {
        return R.layout.layout_item_search_course_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mCouponId = it.getInt("couponId")
        }
    }

    override fun initializeUI(contentView: View?) {

        tkRefreshLayout.setHeaderView(ProgressLayout(activity))
        tkRefreshLayout.setBottomView(LoadingView(activity))
        tkRefreshLayout.setOverScrollRefreshShow(false)
        tkRefreshLayout.setEnableOverScroll(false)
        tkRefreshLayout.setEnableRefresh(false)
        tkRefreshLayout.setEnableLoadmore(true)
        tkRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter (){
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The next page is requested 150 ms after the load-more gesture, on the main
                // thread.
                Handler().postDelayed({

                    loadMoreData(getAsc(mCurrentRefreshType),getSortType(mCurrentRefreshType))
                },150)
            }
        })

        dataRV.vertical()
        dataRV.adapter = mAdapter
    }

    override fun refresh(refreshType: RefreshType) {
        // Choosing the sort type that is already active returns early, so it does not reload the
        // list.
        if(mCurrentRefreshType == refreshType){
            return
        }
        mCurrentRefreshType = refreshType
        refreshAllData(getAsc(mCurrentRefreshType),getSortType(mCurrentRefreshType))
    }

    override fun loadRemoteData() {
        refreshAllData(getAsc(mCurrentRefreshType),getSortType(mCurrentRefreshType))
    }

    private fun refreshAllData(asc : Int,sortType: Int){
        // Resetting the page and re-enabling load-more undoes a disable left by an earlier
        // NO_MORE_DATA response.
        mPageNum = 1

        tkRefreshLayout.setEnableLoadmore(true)

        val map = mapOf(
                "coupon" to mCouponId,
                "asc" to asc,
                "page" to mPageNum,
                "sort" to sortType
        )

        HttpRequest.createApiService().couponCanUseCourseList(map)
                .applySchedulers().asOnMain(this)
                .subscribe({
                    tkRefreshLayout.finishRefreshing()
                    // An empty first page is handled like a failed request: the empty message is
                    // shown and the list is hidden.
                    if(it.isSuccess() && it.isHaveResponseData() && it.getResponseData().courseList.isNotEmpty() ){
                        noDataTV.visibility = View.GONE
                        tkRefreshLayout.visibility = View.VISIBLE
                        mEntityList.clear()
                        // A DATA entity wraps one whole page of courses, so the list holds one
                        // entity per page.
                        val entity = CanUseCourseEntity(CanUseCourseEntity.DATA,it.getResponseData().courseList)
                        mEntityList.add(entity)
                        mAdapter.notifyDataSetChanged()
                    }else{
                        noDataTV.visibility = View.VISIBLE
                        noDataTV.text = "暂无课程"
                        tkRefreshLayout.visibility = View.GONE
                    }
                },{
                    noDataTV.visibility = View.VISIBLE
                    noDataTV.text = "暂无课程"
                    tkRefreshLayout.visibility = View.GONE
                    tkRefreshLayout.finishRefreshing()
                })
    }

    internal fun loadMoreData(asc : Int,sortType: Int){
        // The page count goes up before the request is sent, so after a refresh the first
        // load-more asks for page 2.
        mPageNum += 1

        val map = mapOf(
                "coupon" to mCouponId,
                "asc" to asc,
                "page" to mPageNum,
                "sort" to sortType
        )

        HttpRequest.createApiService().couponCanUseCourseList(map)
                .applySchedulers().asOnMain(this)
                .subscribe({
                    tkRefreshLayout.finishLoadmore()
                    if(it.isSuccess() && it.isHaveResponseData() && it.getResponseData().courseList.isNotEmpty() ){
                        val entity = CanUseCourseEntity(CanUseCourseEntity.DATA,it.getResponseData().courseList)
                        mEntityList.add(entity)
                        mAdapter.notifyDataSetChanged()
                    }else{
                        // a NO_MORE_DATA entity marks the end of the list
                        val entity = CanUseCourseEntity(CanUseCourseEntity.NO_MORE_DATA,null)
                        mEntityList.add(entity)
                        mAdapter.notifyDataSetChanged()
                        // Load-more stays off until the next refreshAllData turns it back on.
                        tkRefreshLayout.setEnableLoadmore(false)
                    }
                },{
                    tkRefreshLayout.finishLoadmore()
                    // Step back so the failed page is requested again on the next load-more.
                    if(mPageNum == map["page"]) mPageNum -= 1
                })
    }

    companion object {

        /**
         * The coupon id is kept in the arguments, so onCreate can read it back when the fragment
         * is created.
         */
        @JvmStatic
        fun newInstance(couponId : Int) =
                CouponCanUseCanUseCourseAllFragment().apply {
                    arguments = bundleOf(
                        "couponId" to couponId
                    )
                }
    }
}
