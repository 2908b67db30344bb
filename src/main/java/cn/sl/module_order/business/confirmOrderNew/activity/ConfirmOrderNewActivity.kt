/*
 * Shows an order-confirmation screen for the courses whose ids arrive through ARouter injection,
 * and lets the user pay for them with coins. setupView injects the route arguments and hands them,
 * with the refresh layout, to the presenter. It then wires the views and clicks and asks the
 * presenter for data. The presenter answers through onGetConfirmOrderDataSuccess, which fills the
 * course list, the coupon text, the totals and exactly one of three pay layouts. Pay buttons,
 * coupon choice, activity results and some event-bus codes are passed to the presenter, and
 * pull-to-refresh and the adapter's countdown both reload the data.
 */
package cn.sl.module_order.business.confirmOrderNew.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.CouponBean
import cn.sl.lib_component.OrderInfoNewBean
import cn.sl.module_order.R
import cn.sl.module_order.business.confirmOrderNew.adapter.CourseAdapter
import cn.sl.module_order.business.confirmOrderNew.contract.ConfirmOrderPresenter
import cn.sl.module_order.business.confirmOrderNew.contract.ConfirmOrderView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import kotlin.jvm.JvmField

import org.jetbrains.anko.setTextColorResource

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleOrder/ConfirmOrderNew/Activity")
class ConfirmOrderNewActivity : EkBaseMvpActivity<ConfirmOrderView, ConfirmOrderPresenter>(),
    ConfirmOrderView {

    private val TAG = ConfirmOrderNewActivity::class.java.simpleName

    /**
     * Like the other lazy view fields, the lookup runs on first access, so it must not be read
     * before the layout from layoutId is set.
     */
    private val tkLayout by lazy { findViewById<View>(R.id.id_tk_layout) as TwinklingRefreshLayout }

    private val backView by lazy { findViewById<View>(R.id.left_image) as View }

    //无需艺币支付布局
    private val noNeedCoinBuyLayout by lazy { findViewById<View>(R.id.id_no_need_coin_buy_layout) as View }

    //艺币不足支付布局
    private val coinNotEnoughBuyLayout by lazy { findViewById<View>(R.id.id_coin_not_enough_buy_layout) as View }

    //艺币足够支付布局
    private val coinEnoughBuyLayout by lazy { findViewById<View>(R.id.id_coin_enough_buy_layout) as View }

    //无需艺币支付时支付按钮
    private val noNeedCoinToBuyButton by lazy { findViewById<View>(R.id.id_tv_no_need_coin_to_buy) as View }

    //艺币不足支付时充值并支付按钮
    private val coinNotEnoughChargeButton by lazy { findViewById<View>(R.id.id_tv_coin_not_enough_charge) as View }

    //艺币不足支付时充值并支付时显示支付的艺币数
    private val coinNotEnoughtPayNumTV by lazy { findViewById<View>(R.id.id_tv_coin_not_enough_pay_num) as TextView }

    //艺币足够支付时支付按钮
    private val coinEnoughChargeButton by lazy { findViewById<View>(R.id.id_tv_coin_enough_charge) as View }

    //艺币足够支付时支付按钮旁显示支付的艺币数
    private val coinEnoughPayNumTV by lazy { findViewById<View>(R.id.id_tv_coin_enough_pay_num) as TextView }

    //选择优惠券布局
    private val chooseCouponLayout by lazy { findViewById<View>(R.id.id_coupon_layout) as View }

    //减免艺币提示
    private val chooseCouponCostPriceTV by lazy { findViewById<View>(R.id.id_tv_coupon_cost_price) as TextView }

    //课程订单原价
    private val coursePriceTV by lazy { findViewById<View>(R.id.id_tv_course_price) as TextView }

    //优惠券减免艺币
    private val couponCostPriceTV by lazy { findViewById<View>(R.id.id_tv_coupons_price) as TextView }

    //订单总价
    private val orderTotalPriceTV by lazy { findViewById<View>(R.id.id_tv_total_price) as TextView }

    //用户目前艺币数
    private val userNowCoinNumTV by lazy { findViewById<View>(R.id.id_tv_now_coin_num) as TextView }

    //需要充值艺币布局
    private val needChargeLayout by lazy { findViewById<View>(R.id.id_need_charge_layout) as View }

    //需要充值艺币数
    private val needChargeCoinNumTV by lazy { findViewById<View>(R.id.id_tv_need_charge_coin_num) as TextView }

    //课程集合
    private val mOrderCourseList: MutableList<OrderInfoNewBean.CourseInfo> = ArrayList()

    private var mOrderInfoNewBean : OrderInfoNewBean? = null

    /**
     * The adapter keeps a reference to mOrderCourseList, so new data must be applied to that same
     * list with clear and addAll, followed by a notify call, rather than by assigning a new list.
     */
    private val mCourseAdapter by lazy {
        CourseAdapter(this, mOrderCourseList)
    }

    //订单来源课程id集合
    @Autowired(name = "courseIdList")
    @JvmField
    var courseIdList: ArrayList<Int> = arrayListOf()

    //优惠券集合
    private val mCouponList: MutableList<CouponBean> = ArrayList()

    override fun layoutId(): Int {
        return R.layout.activity_module_order_confirm_order_new
    }

    override fun createPresenter(): ConfirmOrderPresenter? {
        return ConfirmOrderPresenter()
    }

    /**
     * Runs before the content view is set; it gives a white status bar and turns on light
     * status-bar mode so the bar stays readable on white.
     */
    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }

    override fun setupView() {
        // Injection must come before presenter init, or the presenter would receive the empty
        // default courseIdList instead of the route argument.
        ARouter.getInstance().inject(this)
        presenter?.init(this, courseIdList, tkLayout)
        initViews()
        bindListener()
        // Data is requested last, so the adapter and listeners are in place when the result comes
        // back.
        requestData()
    }


    private fun initViews() {
        backView.visibility = View.VISIBLE
        (findViewById<View>(R.id.tv_title) as TextView).apply {
            visibility = View.VISIBLE
            text = "确认订单"
        }
        (findViewById<View>(R.id.id_rv_course_list) as RecyclerView).apply {
            // Nested scrolling is turned off so the course list does not scroll on its own inside
            // the page.
            this.isNestedScrollingEnabled = false
            vertical()
            adapter = mCourseAdapter
        }
        // When a course countdown in the list ends, the whole order is loaded again.
        mCourseAdapter.adapterListener = object : CourseAdapter.AdapterListener {
            override fun onCountDownFinish() {
                requestData()
            }
        }
        // All three pay layouts stay hidden until the first result picks one of them.
        noNeedCoinBuyLayout.visibility = View.GONE
        coinNotEnoughBuyLayout.visibility = View.GONE
        coinEnoughBuyLayout.visibility = View.GONE
        //设置tk刷新控件
        tkLayout.apply {
            setEnableRefresh(true)//设置是否可以下拉刷新
            setEnableLoadmore(false)//设置是否可以上拉加载
            setHeaderView(ProgressLayout(this@ConfirmOrderNewActivity))//设置头部的view,HeaderView类必需实现IHeaderView
            setOverScrollRefreshShow(false)//设置是否显示越界回弹
            setEnableOverScroll(false)//设置是否越界回弹
            //设置刷新监听
            setOnRefreshListener(object : RefreshListenerAdapter() {
                /**
                 * 下拉刷新被触发
                 */
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    //确认订单界面刷新操作
                    Handler().postDelayed({
                        requestData()
                    }, 200)
                }
            })
        }
    }


    private fun bindListener() {
        // Each click either closes the screen or hands the action to the presenter; if the
        // presenter is null, the tap does nothing.
        backView.click {
            finish()
        }
        coinEnoughChargeButton.click {
            presenter?.payOrderForCoinEnough()
        }
        coinNotEnoughChargeButton.click {
            presenter?.payOrderForCoinNotEnough()
        }
        noNeedCoinToBuyButton.click {
            presenter?.payOrderForNoNeedCoin()
        }
        chooseCouponLayout.click {
            presenter?.toChooseCouponPage()
        }
    }

    /**
     * Shared entry point for the initial load, pull-to-refresh and countdown-finish reloads.
     */
    fun requestData(){
        presenter?.requestData()
    }

    /**
     * Renders one confirm-order result from the user's coin balance, the order, the coupon
     * discount and the full coupon list.
     */
    @SuppressLint("SetTextI18n")
    override fun onGetConfirmOrderDataSuccess(
        userCoins: Int,
        orderInfoNewBean: OrderInfoNewBean,
        canUserCouponBean: CouponBean?,
        couponCostPrice: Int,couponList: MutableList<CouponBean>
    ) {
        mOrderInfoNewBean = orderInfoNewBean
        // Replaced in place so the count of usable coupons below reflects only this result.
        mCouponList.clear()
        mCouponList.addAll(couponList)
        userNowCoinNumTV.text = userCoins.toString()
        //设置课程信息
        coursePriceTV.text = "\u00A5" + orderInfoNewBean.info.unPayCoins // 原价
        mOrderCourseList.clear()
        mOrderCourseList.addAll(orderInfoNewBean.courseInfoList)
        mCourseAdapter.notifyDataSetChanged()
        // The coupon amount is subtracted and the total is clamped at zero, so it can reach zero
        // but never goes negative. For example, 100 - 30 = 70, and 50 - 80 = 0.
        val totalPrice = (orderInfoNewBean.info.unPayCoins - couponCostPrice).coerceAtLeast(0)
        //设置优惠券信息
        if (couponCostPrice == 0) {
            couponCostPriceTV.text = "-\u00A5" + 0
            //显示有可用优惠券数量
            var availableList = mCouponList.filter {
                it.bookingValid
            }
            if(availableList.isEmpty()){
                chooseCouponCostPriceTV.text = "无可用"
                chooseCouponCostPriceTV.setTextColorResource(R.color.color_333d40)
            }else{
                chooseCouponCostPriceTV.text = availableList.size.toString() + "张可用"
                chooseCouponCostPriceTV.setTextColorResource(R.color.color_e61414)
            }
        } else {
            // When a discount is applied, both the coupon row and the discount line show it as
            // "-¥" plus the amount.
            chooseCouponCostPriceTV.text = "-\u00A5" + couponCostPrice
            couponCostPriceTV.text = "-\u00A5" + couponCostPrice
            chooseCouponCostPriceTV.setTextColorResource(R.color.color_e61414)
        }
        //总价
        orderTotalPriceTV.text = "\u00A5" + totalPrice
        //需要充值的艺币数布局显示
        if (userCoins < totalPrice) {
            needChargeLayout.visibility = View.VISIBLE
            needChargeCoinNumTV.text = "${totalPrice - userCoins}艺币"
        } else {
            needChargeLayout.visibility = View.GONE
        }

        // Everything is hidden first so that a layout shown by an earlier load does not stay
        // visible beside the new one.
        noNeedCoinBuyLayout.visibility = View.GONE
        coinNotEnoughBuyLayout.visibility = View.GONE
        coinEnoughBuyLayout.visibility = View.GONE
        //按钮状态显示
        if (totalPrice <= 0) {
            noNeedCoinBuyLayout.visibility = View.VISIBLE
        } else if (userCoins >= totalPrice) {
            coinEnoughBuyLayout.visibility = View.VISIBLE
            coinEnoughPayNumTV.text = totalPrice.toString()
        } else {
            coinNotEnoughBuyLayout.visibility = View.VISIBLE
            coinNotEnoughtPayNumTV.text = totalPrice.toString()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode and data are passed on, so the presenter cannot tell results apart by
        // requestCode.
        presenter?.onHandleActivityResult(resultCode, data)
    }

    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        super.onHandleEventBusEvent(messageEvent)
        // The listed message codes trigger the presenter's pay request; any other code is handled
        // only by the base class.
        when (messageEvent.messageCode) {
            12306, 12307, 196626, 196627 -> {
                presenter?.doPayOrderRequest()
            }
        }
    }
}
