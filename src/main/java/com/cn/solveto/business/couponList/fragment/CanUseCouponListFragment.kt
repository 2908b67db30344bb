/*
 * Shows the coupons that can still be used, as a lazily loaded view pager page with
 * pull-to-refresh and load-more. initializeUI sets up the refresh layout, attaches the presenter
 * and installs the adapter. loadRemoteData and the refresh callbacks request page mPageNum of type
 * mDataType, and the presenter answers through onGetCouponList or onGetFailed.
 * mCurrentRefreshState decides whether a result replaces or extends mCouponList, which the adapter
 * reads directly. Coupon clicks and the total count go to the host through listener.
 */
package com.cn.solveto.business.couponList.fragment

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_component.CouponBean
import com.cn.solveto.R
import com.cn.solveto.business.couponList.adapter.CanUseCouponListAdapter
import com.cn.solveto.business.couponList.contract.CouponListPresenter
import com.cn.solveto.business.couponList.contract.CouponListView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

class CanUseCouponListFragment : BaseLazyLoadViewPagerFragment(), CouponListView {
    companion object {
        fun newInstance()=CanUseCouponListFragment()
    }

    /**
     * Set by the host; while it is null, coupon clicks and the count are dropped.
     */
    var listener:Listener?=null

    /**
     * 优惠券列表刷新状态
     */
    var STATE_REFRESH = 0
    val STATE_LOAD_MORE = 1
    /**
     * The state starts at STATE_REFRESH, so the first load is handled as a refresh.
     */
    var mCurrentRefreshState = STATE_REFRESH

    private var mCtx:Context?=null
    /**
     * The context is kept for the views built in initializeUI and for getViewContext, whose !!
     * requires the fragment to be attached.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mCtx=context
    }

    override fun getViewContext(): Context = mCtx!!
    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun layoutId(): Int =R.layout.fragment_can_use_coupon_list
    override fun isUseButterKnife(): Boolean =false

    val mPresenter=CouponListPresenter()
    /**
     * One-based page index: reset to 1 on refresh, raised before each load-more and lowered again
     * by onGetFailed.
     */
    var mPageNum=1
    val mDataType=1
    /**
     * Matches the presenter's default page size, so a page shorter than this is taken as the last
     * one.
     */
    private val maxPageSize=10
    /**
     * Owned here and read by the adapter, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private val mCouponList= mutableListOf<CouponBean>()
    private val tkRefreshLayout by lazy {
        view?.findViewById<View>(R.id.tkRefreshLayout) as TwinklingRefreshLayout
    }
    private val noDataTV by lazy {
        view?.findViewById<View>(R.id.noDataTV) as View
    }
    private val mAdapter by lazy {
        CanUseCouponListAdapter(mCouponList)
    }

    override fun initializeUI(contentView: View?) {
        tkRefreshLayout.setHeaderView(ProgressLayout(mCtx))
        tkRefreshLayout.setBottomView(LoadingView(mCtx))
        tkRefreshLayout.setEnableLoadmore(true)
        tkRefreshLayout.setEnableRefresh(true)
        tkRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // After the 500 ms delay the view may be gone, and in that case the request is
                // skipped.
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    mPageNum=1
                    mCurrentRefreshState=STATE_REFRESH
                    // Re-enabled because an earlier short page may have turned load-more off.
                    refreshLayout?.setEnableLoadmore(true)
                    mPresenter.couponList(mPageNum,mDataType)
                }, 500)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    mCurrentRefreshState=STATE_LOAD_MORE
                    mPageNum++
                    mPresenter.couponList(mPageNum,mDataType)
                }, 500)
            }
        })

        // Must come before any request, since the presenter dereferences its view with !!.
        mPresenter.attachMvpView(this)
        val recyclerView = contentView?.let { it.findViewById<View>(R.id.id_rv_can_use_list) as RecyclerView }
        recyclerView?.vertical()
        recyclerView?.adapter=mAdapter

        //监听
        mAdapter.listener = object :CanUseCouponListAdapter.OnClickToUseCouponListener{
            //去使用优惠券
            override fun toUseCoupon(bean: CouponBean) {
                listener?.onClickToUserCoupon(bean)
            }
        }
    }

    override fun loadRemoteData() {
        mPresenter.couponList(mPageNum,mDataType)
    }

    override fun onGetCouponList(couponList: List<CouponBean>, totalNum: Int) {
        if (mCurrentRefreshState==STATE_REFRESH){
            // Only refresh results report totalNum to the host.
            listener?.onGetCanUseCouponNum(totalNum)
            tkRefreshLayout.finishRefreshing()
            // An empty first page swaps the list for noDataTV.
            if (couponList.isEmpty()){
                noDataTV.visibility=View.VISIBLE
                tkRefreshLayout.visibility=View.GONE
            }else{
                mCouponList.clear()
                mCouponList.addAll(couponList)
                mAdapter.notifyDataSetChanged()
                // Example: 10 items keep load-more on, while 7 items mean there is no further page
                // and turn it off.
                tkRefreshLayout.setEnableLoadmore(couponList.size >= this@CanUseCouponListFragment.maxPageSize)
            }
        }else if (mCurrentRefreshState == STATE_LOAD_MORE){
            tkRefreshLayout.finishLoadmore()
            if (couponList.isEmpty()) {
                tkRefreshLayout.setEnableLoadmore(false)
            } else{
                tkRefreshLayout.setEnableLoadmore(couponList.size >= this@CanUseCouponListFragment.maxPageSize)
                mCouponList.addAll(couponList)
                mAdapter.notifyDataSetChanged()
            }
        }
    }
    override fun onGetFailed() {
        tkRefreshLayout.finishRefreshing()
        tkRefreshLayout.finishLoadmore()
        // Example: if loading page 3 fails, the index goes back to 2, so the next load-more asks
        // for page 3 again; a failed refresh leaves the index at 1.
        if (mCurrentRefreshState == STATE_LOAD_MORE) mPageNum--
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachMvpView in initializeUI.
        mPresenter.detachMvpView()
    }


    interface Listener{
        fun onClickToUserCoupon(bean: CouponBean)
        fun onGetCanUseCouponNum(num: Int)
    }
}
