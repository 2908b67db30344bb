/*
 * Shows the courses a coupon can be used on within one category, fetched from the server one page
 * at a time. newInstance stores the category and coupon IDs in the arguments, and onCreate reads
 * them back. initializeUI sets up the list and a layout that only supports load-more.
 * refresh(type) starts again at page 1 and replaces the list, while the load-more callback appends
 * later pages. Both paths share mPageNum and mCurrentRefreshType and send the same request keys.
 * Each successful page becomes one DATA entity in mEntityList.
 */
package com.cn.solveto.business.couponCanUseCourse.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain

import com.cn.solveto.R
import com.cn.solveto.business.couponCanUseCourse.adapter.CanUseCourseAdapter
import com.cn.solveto.business.couponCanUseCourse.adapter.CanUseCourseEntity
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView

import io.reactivex.functions.Consumer

import org.jetbrains.anko.bundleOf

class CouponCanUseCourseCategoryFragment:BaseCouponCanUseCourseFragment(){
    /**
     * refreshData resets this to 1 and loadMoreData increments it before requesting, so the first
     * load-more asks for page 2.
     */
    private var mPageNum = 1
    private var mCategoryId = -1


    /**下拉刷新布局*/
    private val tkRefreshLayout by lazy {
        view?.findViewById<TwinklingRefreshLayout>(R.id.tkRefreshLayout) as TwinklingRefreshLayout
    }

    /**课程列表内容RV*/
    private val dataRV by lazy {
        view?.findViewById<RecyclerView>(R.id.dataRV) as RecyclerView
    }

    /**课程列表无数据时填充的TV*/
    private val noDataTV by lazy {
        view?.findViewById<TextView>(R.id.noDataTV) as TextView
    }


    /**课程列表内容实体*/
    private val mEntityList = mutableListOf<CanUseCourseEntity>()

    /**课程列表内容Adapter*/
    private val mAdapter by lazy {
        CanUseCourseAdapter(activity!!, mEntityList)
    }
    /**
     * Starts as Invalid, so the first refresh with a real sort type passes the equality check in
     * refresh; load-more also reads it to keep the same sort.
     */
    internal var mCurrentRefreshType = RefreshType.Invalid


    /**优惠券ID*/
    private var mCouponId = -1

    override fun layoutId(): Int = R.layout.layout_item_search_course_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, both IDs stay -1; if the bundle lacks a key, getInt returns
        // 0.
        arguments?.let {
            mCategoryId = it.getInt("categoryId")
            mCouponId = it.getInt("couponId")
        }

    }

    override fun initializeUI(contentView: View?) {
        dataRV.vertical()
        dataRV.adapter = mAdapter


        // Pull-to-refresh and overscroll are turned off and only load-more is left enabled, so new
        // sorts arrive only through refresh().
        tkRefreshLayout.setOverScrollRefreshShow(false)
        tkRefreshLayout.setEnableOverScroll(false)
        tkRefreshLayout.setEnableRefresh(false)
        tkRefreshLayout.setEnableLoadmore(true)
        tkRefreshLayout.setBottomView(LoadingView(activity))
        tkRefreshLayout.setOnRefreshListener(object :RefreshListenerAdapter(){
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Waits 200 ms before fetching, then reads the sort parameters from
                // mCurrentRefreshType at that moment.
                Handler().postDelayed({
                    loadMoreData(getAsc(mCurrentRefreshType), getSortType(mCurrentRefreshType))
                },200)
            }
        })
    }

    /**获取数据，刷新筛选项对应列表内容*/
    override fun refresh(refreshType: RefreshType) {
        // Choosing the type that is already active does nothing; for example, Hot then Hot fetches
        // only once.
        if (mCurrentRefreshType == refreshType){
            return
        }


        mCurrentRefreshType = refreshType
        refreshData(getAsc(mCurrentRefreshType), getSortType(mCurrentRefreshType))
    }

    private fun refreshData(asc:Int,sort:Int){
        // Reset before the map is built, so the request always asks for page 1.
        mPageNum = 1
        val map = mapOf("coupon" to mCouponId,
                "asc" to asc,
                "sort" to sort,
                "page" to mPageNum,
                "type" to mCategoryId)

        HttpRequest.createApiService().couponCanUseCourseList(map)
                .applySchedulers().asOnMain(this)
                .subscribe(Consumer {
                    // Called on every outcome so the load-more indicator never stays spinning.
                    tkRefreshLayout.finishLoadmore()

                    if (it.isSuccess && it.isHaveResponseData && it.responseData.courseList.isNotEmpty()){
                        noDataTV.visibility = View.GONE
                        tkRefreshLayout.visibility = View.VISIBLE
                        // Turns load-more back on in case an earlier NO_MORE_DATA result had
                        // turned it off.
                        tkRefreshLayout.setEnableLoadmore(true)

                        // Clearing drops earlier pages and any trailing NO_MORE_DATA entry, so the
                        // list shows only the new sort.
                        mEntityList.clear()
                        val entity = CanUseCourseEntity(
                                CanUseCourseEntity.DATA,
                                it.responseData.courseList)
                        mEntityList.add(entity)
                        mAdapter.notifyDataSetChanged()
                    }else{
                        // On an empty or failed first page the list is only hidden, not cleared,
                        // so its old entries remain in mEntityList.
                        noDataTV.visibility = View.VISIBLE
                        noDataTV.text = "暂无课程"
                        tkRefreshLayout.visibility = View.GONE
                    }
                },Consumer {
                    // A request error is shown the same way as an empty result.
                    tkRefreshLayout.finishLoadmore()
                    noDataTV.visibility = View.VISIBLE
                    noDataTV.text = "暂无课程"
                    tkRefreshLayout.visibility = View.GONE
                })
    }


    /***加载更多*/
    private fun loadMoreData(asc:Int, sort:Int){
        // Incremented even if the request then fails; only a new refresh sets it back to 1.
        mPageNum++
        val map = mapOf("coupon" to mCouponId,
                "asc" to asc,
                "sort" to sort,
                "page" to mPageNum,
                "type" to mCategoryId)

        HttpRequest.createApiService().couponCanUseCourseList(map)
                .applySchedulers().asOnMain(this)
                .subscribe(Consumer {
                    tkRefreshLayout.finishLoadmore()

                    if (it.isSuccess && it.isHaveResponseData && it.responseData.courseList.isNotEmpty()){

                        val entity = CanUseCourseEntity(
                                CanUseCourseEntity.DATA,
                                it.responseData.courseList)
                        // Each page is appended as its own entity rather than merged into the
                        // previous one.
                        mEntityList.add(entity)
                        mAdapter.notifyDataSetChanged()
                    }else{
                        // An empty page or a failure appends a NO_MORE_DATA entity with no course
                        // list, then stops further loading.
                        val entity = CanUseCourseEntity(
                                CanUseCourseEntity.NO_MORE_DATA,
                                null)
                        mEntityList.add(entity)
                        mAdapter.notifyDataSetChanged()

                        tkRefreshLayout.setEnableLoadmore(false)
                    }
                },Consumer {
                    // An error here ends paging just like an empty page does.
                    tkRefreshLayout.finishLoadmore()
                    val entity = CanUseCourseEntity(
                            CanUseCourseEntity.NO_MORE_DATA,
                            null)
                    mEntityList.add(entity)
                    mAdapter.notifyDataSetChanged()

                    tkRefreshLayout.setEnableLoadmore(false)
                })
    }

    /**
     * Left empty; data loads only through refresh().
     */
    override fun loadRemoteData() {
    }


    companion object {
        /**
         * Puts the IDs under the "categoryId" and "couponId" keys that onCreate reads.
         */
        @JvmStatic
        fun newInstance(categoryId: Int, couponId:Int): CouponCanUseCourseCategoryFragment = CouponCanUseCourseCategoryFragment().apply {
            arguments = bundleOf("categoryId" to categoryId,
                    "couponId" to couponId)
        }
    }
}
