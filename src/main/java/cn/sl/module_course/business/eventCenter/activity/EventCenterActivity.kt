/*
 * Shows a paged list of activities with pull-to-refresh and load-more, backed by
 * EventCenterPresenter and a TwinklingRefreshLayout. setupView wires the refresh listener and
 * requests page 1. Each listener callback sets mCurrentRefreshState and mCurrentPageIndex before
 * asking the presenter for a page. Results come back through onGetDataSuccess or onGetDataFailed,
 * which read that state to choose finishRefreshing or finishLoadmore, to replace or append to
 * mEventBeanList, and to decide from the page size whether more can be loaded.
 */
package cn.sl.module_course.business.eventCenter.activity

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.EventBean
import cn.sl.module_course.R
import cn.sl.module_course.business.eventCenter.adapter.EventCenterAdapter
import cn.sl.module_course.business.eventCenter.contract.EventCenterPresenter
import cn.sl.module_course.business.eventCenter.contract.EventCenterView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import org.jetbrains.anko.textResource

import qiu.niorgai.StatusBarCompat

/**
 * 活动中心界面
 */
@Route(path = "/moduleCourse/eventCenter/Activity")
class EventCenterActivity : EkBaseMvpActivity<EventCenterView, EventCenterPresenter>(),
    EventCenterView {

    /** 刷新的状态码 */
    private var STATE_REFRESH = 0
    /** 加载的状态码 */
    private val STATE_LOAD_MORE = 1
    /** 当前刷新状态 */
    private var mCurrentRefreshState = STATE_REFRESH
    /** 当前的页数索引  */
    private var mCurrentPageIndex = 1

    /**
     * Lazy lookup means findViewById runs only at first use, which in this class is in setupView
     * or a result callback.
     */
    private val noDataTV by lazy {
        findViewById(R.id.noDataTV) as View
    }
    /** 刷新控件 */
    private val tkRefreshLayout by lazy {
        findViewById(R.id.tkLayout) as TwinklingRefreshLayout
    }

    /** 活动记录的集合 */
    private val mEventBeanList = mutableListOf<EventBean>()
    /** 活动记录的adapter */
    private val mEventCenterAdapter by lazy {
        // The adapter gets mEventBeanList itself, so the list is changed in place and
        // notifyDataSetChanged redraws it.
        EventCenterAdapter(this, mEventBeanList)
    }

    override fun createPresenter(): EventCenterPresenter? {
        return EventCenterPresenter()
    }

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    override fun layoutId(): Int {
        return R.layout.activity_event_center
    }

    override fun setupView() {
        (findViewById(R.id.tv_title) as TextView).apply {
            visibility = View.VISIBLE
            textResource = R.string.title_activity_event_center
        }
        (findViewById(R.id.iv_back) as View).apply {
            click {
                finish()
            }
            visibility = View.VISIBLE
        }
        // 活动记录集合
        (findViewById(R.id.eventContentRV) as RecyclerView).apply {
            adapter = mEventCenterAdapter
            vertical()
        }
        // 初始化刷新控件相关配置
        tkRefreshLayout.setHeaderView(ProgressLayout(this))
        tkRefreshLayout.setBottomView(LoadingView(this))
        tkRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The index moves forward before the request is sent; if the request fails,
                // onGetDataFailed moves it back.
                mCurrentPageIndex += 1
                mCurrentRefreshState = STATE_LOAD_MORE
                presenter?.requestEventCenterInfoList(mCurrentPageIndex)
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // A refresh always restarts at page 1, and its results replace the list instead of
                // being appended.
                mCurrentPageIndex = 1
                mCurrentRefreshState = STATE_REFRESH
                //刷新时重新允许加载更多
                tkRefreshLayout.setEnableLoadmore(true)
                presenter?.requestEventCenterInfoList(mCurrentPageIndex)
            }
        })
        //请求初次数据
        presenter?.requestEventCenterInfoList(mCurrentPageIndex)
    }

    override fun onGetDataSuccess(dataList: List<EventBean>) {
        // The state set by the last listener call decides which spinner to finish and whether
        // results replace or extend the list.
        if (mCurrentRefreshState == STATE_REFRESH) {
            tkRefreshLayout.finishRefreshing()
            if (dataList.isEmpty()) {
                noDataTV.visibility = View.VISIBLE
                tkRefreshLayout.visibility = View.GONE
            } else {
                mEventBeanList.clear()
                mEventBeanList.addAll(dataList)
                mEventCenterAdapter.notifyDataSetChanged()
                // A full page of 20 means more may follow: 20 items keeps load-more on, while 13
                // items turns it off until the next refresh turns it back on.
                tkRefreshLayout.setEnableLoadmore(dataList.size >= 20)
            }
        } else {
            tkRefreshLayout.finishLoadmore()
            if (dataList.isEmpty()) {
                // An empty page means the end was reached, so load-more is turned off and the list
                // is left unchanged.
                tkRefreshLayout.setEnableLoadmore(false)
            } else {
                mEventBeanList.addAll(dataList)
                mEventCenterAdapter.notifyDataSetChanged()
                tkRefreshLayout.setEnableLoadmore(dataList.size >= 20)
            }
        }
    }

    override fun onGetDataFailed() {
        // The no-data view appears only if nothing has been loaded yet; when items are already on
        // screen, a failure leaves them visible.
        if (mEventBeanList.isNullOrEmpty()) {
            noDataTV.visibility = View.VISIBLE
            tkRefreshLayout.visibility = View.GONE
        }
        // Example: loading page 3 fails, the index drops back to 2, and the next load-more asks
        // for page 3 again; a failed refresh leaves the index at 1.
        when (mCurrentRefreshState) {
            STATE_REFRESH ->
                tkRefreshLayout.finishRefreshing()
            else -> {
                tkRefreshLayout.finishLoadmore()
                // The failed page is asked for again on the next load more.
                mCurrentPageIndex -= 1
            }

        }
    }
}
