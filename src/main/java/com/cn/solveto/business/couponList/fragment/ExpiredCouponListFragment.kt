/*
 * Shows a paged list of expired coupons (data type 3) inside a lazily loaded view pager page, with
 * pull-to-refresh and pull-up load-more. Refresh and load-more gestures set the page number and
 * the current mode, then ask the presenter for a page. The presenter answers through
 * onGetCouponList or onGetFailed. The fragment and the adapter share mCouponList, so a refresh
 * clears and refills the list and a load-more appends to it. The presenter is attached in
 * initializeUI and detached in onDestroyView.
 */
package com.cn.solveto.business.couponList.fragment

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_component.CouponBean

import com.cn.solveto.R
import com.cn.solveto.business.couponList.adapter.UsedOrExpiredCouponListAdapter
import com.cn.solveto.business.couponList.contract.CouponListPresenter
import com.cn.solveto.business.couponList.contract.CouponListView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import java.util.ArrayList

/**
 * 过期优惠券的列表
 */
class ExpiredCouponListFragment : BaseLazyLoadViewPagerFragment() ,CouponListView {

    /************************************************************************************
     *  定义一些常量
     ************************************************************************************/

    private val TAG = "ExpiredCouponListFragment"

    // 下拉刷新
    var STATE_REFRESH = 0

    // 上拉加载更多
    val STATE_LOAD_MORE = 1

    // 当前加载状态
    var mCurrentRefreshState = STATE_REFRESH

    // 当前加载的页码
    var mPageNum = 1

    // 获取的优惠券的类型
    val mDataType = 3

    // 每页优惠券的数量
    private val maxPageSize = 10

    /************************************************************************************
     *  定义一些列表控件
     ************************************************************************************/

    // 优惠券列表刷新控件
    private val tkRefreshLayout by lazy { view?.findViewById<View>(R.id.tkRefreshLayout) as TwinklingRefreshLayout }

    // 没有数据的提示
    private val noDataTV by lazy { view?.findViewById<View>(R.id.noDataTV) as View }

    // 优惠券的列表
    private val mCouponList = ArrayList<CouponBean>()

    // 优惠券的适配器
    private val mAdapterOrExpired by lazy {
        // Built on first access, which happens in initializeUI, so mCtx must already be set by
        // onAttach or the non-null assertion throws.
        UsedOrExpiredCouponListAdapter(
            mCtx!!,
            1,
            mCouponList
        )
    }

    // 页面的上下文
    private var mCtx:Context? = null

    /************************************************************************************
     *  绑定Presenter
     ************************************************************************************/
    // 绑定presenter
    val mPresenter = CouponListPresenter()

    // 获取页面上下文
    override fun getViewContext(): Context { return mCtx!! }

    // 获取页面的生命周期拥有者
    override fun getLifecycleOwner(): LifecycleOwner { return this }

    override fun layoutId(): Int {
        return R.layout.fragment_expired_coupon_list
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Kept for getViewContext, the adapter and the refresh header and footer views, all of
        // which read it after attach.
        mCtx = context
    }

    override fun loadRemoteData() {
        // Requests whatever page mPageNum holds, which is 1 on the first load, and leaves the mode
        // at its initial refresh value.
        mPresenter.couponList(mPageNum,mDataType)
    }

    override fun isUseButterKnife(): Boolean {
        return false
    }

    override fun initializeUI(contentView: View?) {
        // Attached before the refresh listeners can start any request, so the answers have a view
        // to reach.
        mPresenter.attachMvpView(this)
        // 绑定 刷新和加载更多的界面
        tkRefreshLayout.setHeaderView(ProgressLayout(mCtx))
        tkRefreshLayout.setBottomView(LoadingView(mCtx))
        tkRefreshLayout.setEnableLoadmore(true)
        tkRefreshLayout.setEnableRefresh(true)
        // 绑定刷新和加载更多的行为
        tkRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Runs 500 ms later, by which time the view may have been destroyed, so the
                // callback returns early when view is null.
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    mPageNum = 1
                    mCurrentRefreshState = STATE_REFRESH
                    // A previous short page may have turned load-more off, so a refresh turns it
                    // back on before asking for page 1 again.
                    refreshLayout?.setEnableLoadmore(true)
                    mPresenter.couponList(mPageNum,mDataType)
                },500)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    mCurrentRefreshState = STATE_LOAD_MORE
                    // The page number is raised before the request and lowered again in
                    // onGetFailed, so a failed load-more does not skip a page.
                    mPageNum += 1
                    mPresenter.couponList(mPageNum, mDataType)
                },500)
            }
        })
        // 绑定列表的适配器
        val recycleView = contentView?.let {
            it.findViewById<View>(R.id.id_rv_expired_list) as RecyclerView }
        recycleView?.vertical()
        // The adapter holds the same mCouponList instance, so changing that list and notifying the
        // adapter is enough to redraw the rows.
        recycleView?.adapter = mAdapterOrExpired

    }

    override fun onGetCouponList(couponList: List<CouponBean>, totalNum: Int) {
        // The mode set by the last gesture decides whether the result replaces the list (refresh)
        // or is appended to it (load-more).
        if (mCurrentRefreshState == STATE_REFRESH){
            tkRefreshLayout.finishRefreshing()
            // An empty first page hides the whole refresh layout and shows the no-data hint, and
            // mCouponList keeps whatever it held before.
            if (couponList.isEmpty()){
                LogUtils.e(TAG, "无数据")
                // 展示无数据的提示
                noDataTV.visibility = View.VISIBLE
                tkRefreshLayout.visibility = View.GONE
            } else{
                mCouponList.clear()
                mCouponList.addAll(couponList)
                mAdapterOrExpired.notifyDataSetChanged()
                // A full page keeps load-more on and a short one marks the end: 10 items turn it
                // on, 7 turn it off.
                tkRefreshLayout.setEnableLoadmore(couponList.size >= maxPageSize)
            }
        } else if (mCurrentRefreshState == STATE_LOAD_MORE){
            tkRefreshLayout.finishLoadmore()
            if (couponList.isEmpty()){
                tkRefreshLayout.setEnableLoadmore(false)
            } else {
                // The same full-page test applies to appended pages, so a page of 4 items after
                // full pages turns load-more off.
                tkRefreshLayout.setEnableLoadmore(couponList.size >= maxPageSize)
                mCouponList.addAll(couponList)
                mAdapterOrExpired.notifyDataSetChanged()
            }
        }
    }

    override fun onGetFailed() {
        tkRefreshLayout.finishLoadmore()
        tkRefreshLayout.finishRefreshing()
        // Rolls back the increment made in onLoadMore: if page 3 fails, mPageNum drops back to 2
        // and the next pull asks for 3 again.
        if (mCurrentRefreshState == STATE_LOAD_MORE) mPageNum--
    }


    // 当页面被销毁时
    override fun onDestroyView() {
        super.onDestroyView()
        // Detached so the presenter no longer calls back into a fragment whose views are gone.
        mPresenter.detachMvpView()
    }

    companion object{
        /**
         * Takes no arguments, so every instance starts on page 1 in refresh mode.
         */
        fun newInstance():ExpiredCouponListFragment{
            return ExpiredCouponListFragment()
        }
    }
}
