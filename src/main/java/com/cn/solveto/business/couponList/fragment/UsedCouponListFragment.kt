/*
 * Shows a paged list of coupons of data type 2, fetched through CouponListPresenter, with
 * pull-to-refresh and load-more from a TwinklingRefreshLayout. Requests go out on lazy load and
 * from the refresh listener. Results come back through onGetCouponList, which reads
 * mCurrentRefreshState to decide whether to replace or append mCouponList. That list is shared
 * with the adapter. mPageNum is moved forward before each load-more request and moved back in
 * onGetFailed.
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

/**
 * des:我的优惠券页面,已使用/失效优惠券列表Fragment
 */
class UsedCouponListFragment : BaseLazyLoadViewPagerFragment() ,CouponListView{
    /**
     * Resolved from the fragment's view on first access and then cached, so it must not be touched
     * before the view exists.
     */
    private val tkRefreshLayout by lazy { view?.findViewById<View>(R.id.tkRefreshLayout) as TwinklingRefreshLayout }
    private val noDataTV by lazy { view?.findViewById<View>(R.id.noDataTV) as View }

    private var mCtx: Context? = null

    private val TAG = "UsedCouponListFragment"

    internal val mPresenter: CouponListPresenter = CouponListPresenter()

    /**刷新状态，0：刷新 1：加载更多 **/
    internal var mCurrentRefreshState = 0
    internal var STATE_REFRESH = 0
    internal val STATE_LOAD_MORE = 1

    /**当前页码**/
    internal var mPageNum: Int = 1
    /**数据类型，2：已使用**/
    internal val mDataType = 2
    /**
     * A page smaller than this is taken as the last page, which turns load-more off.
     */
    private val maxPageSize = 10

    private val mCouponList : MutableList<CouponBean> = mutableListOf()//列表数据

    /**
     * Relies on mCtx, which onAttach sets; the adapter reads mCouponList directly, so changes to
     * that list must be followed by a notify call.
     */
    private val mAdapterOrExpired : UsedOrExpiredCouponListAdapter by lazy { UsedOrExpiredCouponListAdapter(mCtx!!,0,mCouponList) }

    companion object {
        fun newInstance(): UsedCouponListFragment {
            return UsedCouponListFragment()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.mCtx = context
    }

    override fun layoutId(): Int = R.layout.fragment_used_coupon_list

    /**
     * mCurrentRefreshState starts at STATE_REFRESH, so this first result replaces the list.
     */
    override fun loadRemoteData() {
        mPresenter.couponList(mPageNum,mDataType)
    }

    override fun isUseButterKnife() = false

    override fun initializeUI(contentView: View?) {

        tkRefreshLayout.setHeaderView(ProgressLayout(mCtx))
        tkRefreshLayout.setBottomView(LoadingView(mCtx))
        tkRefreshLayout.setEnableLoadmore(true)//启用加载更多
        tkRefreshLayout.setEnableRefresh(true)//启用下拉刷新
        tkRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)

                //                刷新完成后进行网络请求：
                Handler().postDelayed(Runnable {
                    // The delayed runnable can fire after the view is destroyed; skipping it then
                    // avoids touching a dead layout.
                    if (view == null) return@Runnable
                    mPageNum = 1
                    mCurrentRefreshState = STATE_REFRESH
                    // Re-enables load-more that a short final page had turned off.
                    refreshLayout?.setEnableLoadmore(true)
                    mPresenter.couponList(mPageNum,mDataType)
                }, 500)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                Handler().postDelayed(Runnable {
                    if (view == null) return@Runnable
                    mCurrentRefreshState = STATE_LOAD_MORE
                    // The page is advanced before the request; onGetFailed moves it back so a
                    // retry asks for the same page.
                    mPageNum++
                    mPresenter.couponList(mPageNum,mDataType)
                }, 500)
            }

        })
        mPresenter.attachMvpView(this)

        val mRvCouponList = contentView?.let { it.findViewById<View>(R.id.id_rv_used_list) as RecyclerView }
        mRvCouponList?.vertical()
        mRvCouponList?.adapter = mAdapterOrExpired

    }

    /**
     * For example, a refresh returning 10 items replaces the list and keeps load-more on.
     * Load-more then asking for page 2 and getting 4 items appends them and turns load-more off.
     */
    override fun onGetCouponList(couponList: List<CouponBean>, totalNum: Int) {
        if (mCurrentRefreshState == STATE_REFRESH) {
            tkRefreshLayout.finishRefreshing()
            if (couponList.isEmpty()){
                //无数据
                LogUtils.e(TAG, "无数据")
                // An empty refresh hides the whole refresh layout, so no further pull-to-refresh
                // is possible from this view.
                noDataTV?.visibility = View.VISIBLE
                tkRefreshLayout?.visibility = View.GONE
            }else{
                mCouponList.clear()
                mCouponList.addAll(couponList)
                mAdapterOrExpired.notifyDataSetChanged()

                tkRefreshLayout.setEnableLoadmore(couponList.size >= maxPageSize)
            }
        }else if (mCurrentRefreshState == STATE_LOAD_MORE) {
            tkRefreshLayout.finishLoadmore()
            if (couponList.isEmpty()) {
                tkRefreshLayout.setEnableLoadmore(false)
            }
            else{
                tkRefreshLayout.setEnableLoadmore(couponList.size >= maxPageSize)
                mCouponList.addAll(couponList)
                mAdapterOrExpired.notifyDataSetChanged()
            }
        }

    }

    /**
     * Both finish calls are made, since either gesture may be pending.
     */
    override fun onGetFailed() {
        tkRefreshLayout.finishLoadmore()
        tkRefreshLayout.finishRefreshing()
        if (mCurrentRefreshState == STATE_LOAD_MORE) mPageNum--
    }

    /**
     * Throws if called while the fragment is not attached.
     */
    override fun getViewContext(): Context = mCtx!!

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops the presenter from delivering results to a view that no longer exists.
        mPresenter.detachMvpView()
    }



}
