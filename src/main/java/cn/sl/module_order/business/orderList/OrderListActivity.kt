/*
 * Shows the user's course orders in a pull-to-refresh list and lets them delete an order after
 * confirming. setupView sets up the title bar, the refresh layout and the RecyclerView, then asks
 * the presenter for data. The presenter reports back through onGetDataSuccess or onGetDataFailed.
 * mCourseOrderList is the single list shared with the adapter: it is changed in place and then the
 * adapter is notified. Pull-to-refresh and the matching bus messages both call presenter getData
 * again.
 */
package cn.sl.module_order.business.orderList

import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.UserCourseOrderBean
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.module_order.R
import cn.sl.module_order.business.orderList.adapter.UserCourseOrderListAdapter
import cn.sl.module_order.business.orderList.contract.OrderListPresenter
import cn.sl.module_order.business.orderList.contract.OrderListView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import qiu.niorgai.StatusBarCompat

/**
 * Description: 课程订单列表
 */
@Route(path = "/moduleOrder/UserCourseOrderList/Activity")
class OrderListActivity : EkBaseMvpActivity<OrderListView, OrderListPresenter>(), OrderListView {

    /**
     * Runs before the layout is inflated, giving a white status bar with dark icons.
     */
    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun createPresenter(): OrderListPresenter? = OrderListPresenter()

    override fun layoutId(): Int = R.layout.activity_module_order_course_order_list

    /**
     * These lazy lookups run findViewById on first use, so they must not be read before the
     * content view exists.
     */
    private val noDataTV: View by lazy { findViewById(R.id.noDataTV) as View }
    private val tkLayout: TwinklingRefreshLayout by lazy { findViewById(R.id.tkLayout) as TwinklingRefreshLayout }

    override fun setupView() {
        (findViewById(R.id.tv_title) as TextView).apply {
            visibility = View.VISIBLE
            text = "我的订单"
        }
        (findViewById(R.id.left_image) as View).apply {
            visibility = View.VISIBLE
            click { finish() }
        }
        // Only pull-down refresh stays active, because load-more and over-scroll are turned off,
        // so each fetch loads the whole list.
        tkLayout.setHeaderView(ProgressLayout(this))
        tkLayout.setOverScrollRefreshShow(false)
        tkLayout.setEnableLoadmore(false)
        tkLayout.setEnableOverScroll(false)
        tkLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // The reload is posted 100 ms later on a main-thread Handler; whichever callback
                // answers calls finishRefreshing to stop the header.
                Handler().postDelayed({
                    presenter?.getData()
                }, 100)
            }

        })
        mDataRV.vertical()
        mDataRV.adapter = mAdapter
        mAdapter.setOnClickListener(object : UserCourseOrderListAdapter.OnClickListener {
            override fun onClickDeleteOrder(position: Int, bean: UserCourseOrderBean) {
                CommonDialogFragment.newInstance("删除订单", "删除订单不会影响到已经购买过的课程", "取消", "确认").apply {
                    setOnDialogClickConfirmListener(object : CommonDialogFragment.OnDialogClickConfirmListener {
                        override fun onClickConfirm() {
                            // The row leaves the shared list at once, before the delete request
                            // for bean.id is sent; position is the adapter index, so tapping the
                            // third row removes index 2.
                            mCourseOrderList.removeAt(position)
                            mAdapter.notifyDataSetChanged()
                            presenter?.delete(bean.id)
                        }
                    })
                    show(supportFragmentManager, "dialog")
                }
            }
        })
        presenter?.getData()
    }


    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        super.onHandleEventBusEvent(messageEvent)
        // reload the order list when one of these bus messages arrives
        if (messageEvent.messageCode == 12305
                || messageEvent.messageCode == 806556737) {
            presenter?.getData()
        }
    }

    /**
     * The adapter is given this list itself, so callers must mutate it in place and notify rather
     * than reassign it.
     */
    private val mCourseOrderList = mutableListOf<UserCourseOrderBean>()
    private val mAdapter: UserCourseOrderListAdapter by lazy {
        UserCourseOrderListAdapter(this, mCourseOrderList)
    }
    private val mDataRV: RecyclerView by lazy {
        findViewById(R.id.userOrderListRecyclerView) as RecyclerView
    }

    /**
     * The old contents are replaced wholesale; an empty dataList still shows the list area,
     * because noDataTV appears only on failure.
     */
    override fun onGetDataSuccess(dataList: List<UserCourseOrderBean>) {
        tkLayout.finishRefreshing()
        noDataTV.visibility = View.GONE
        tkLayout.visibility = View.VISIBLE
        mCourseOrderList.clear()
        mCourseOrderList.addAll(dataList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Hides the list and shows the empty view; mCourseOrderList itself is left unchanged.
     */
    override fun onGetDataFailed() {
        tkLayout.finishRefreshing()
        noDataTV.visibility = View.VISIBLE
        tkLayout.visibility = View.GONE
    }
}
