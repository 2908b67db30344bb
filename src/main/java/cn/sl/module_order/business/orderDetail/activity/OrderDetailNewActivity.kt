/*
 * Shows one order's details and adapts the screen to the order's state. ARouter injects the
 * booking id in setupView, which then hands it to the presenter and requests the details. The
 * presenter answers through onGetDataSuccess, which first hides every state-specific view and then
 * shows the group for the current state. In the unpaid state a per-second countdown runs and
 * re-requests the details when it ends. Button clicks and certain event-bus codes are passed on to
 * the presenter, and a successful cancel or delete posts an event before closing the screen.
 */
package cn.sl.module_order.business.orderDetail.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_base.utils.StringUtil
import cn.sl.lib_component.OrderInfoNewBean
import cn.sl.module_order.R
import cn.sl.module_order.business.confirmOrderNew.adapter.CourseAdapter
import cn.sl.module_order.business.orderDetail.contract.OrderDetailPresenter
import cn.sl.module_order.business.orderDetail.contract.OrderDetailView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleOrder/OrderDetailNew/Activity")
class OrderDetailNewActivity : EkBaseMvpActivity<OrderDetailView, OrderDetailPresenter>(), OrderDetailView {

    /**
     * Each view is looked up lazily on first access, so none of these fields may be read before
     * the layout is set; the first reads happen in setupView.
     */
    private val titleTV by lazy { findViewById(R.id.id_tv_title) as TextView }
    private val backView by lazy { findViewById(R.id.id_iv_back) as View }

    private val cancelOrderView by lazy { findViewById(R.id.id_title_tv_cancel_order) as View }
    private val payCountDownTimeTV by lazy { findViewById(R.id.id_tv_count_down_time) as TextView }

    private val payInfoLayout by lazy { findViewById(R.id.id_pay_info_layout) as View }
    private val payTimeTV by lazy { findViewById(R.id.id_tv_pay_time) as TextView }

    private val orderNumTV by lazy { findViewById(R.id.id_tv_order_num) as TextView }
    private val orderTimeTV by lazy { findViewById(R.id.id_tv_order_time) as TextView }
    private val coursePriceTV by lazy { findViewById(R.id.id_tv_course_price) as TextView }
    private val couponCostPriceTV by lazy { findViewById(R.id.id_tv_coupons_price) as TextView }
    private val orderTotalPriceTV by lazy { findViewById(R.id.id_tv_total_price) as TextView }
    private val userNowCoinNumTV by lazy { findViewById(R.id.id_tv_now_coin_num) as TextView }

    private val needChargeLayout by lazy { findViewById(R.id.id_need_charge_layout) as View }
    private val needChargeCoinNumTV by lazy { findViewById(R.id.id_tv_need_charge_coin_num) as TextView }

    private val noNeedCoinBuyLayout by lazy { findViewById(R.id.id_no_need_coin_buy_layout) as View }
    private val coinNotEnoughBuyLayout by lazy { findViewById(R.id.id_coin_not_enough_buy_layout) as View }
    private val coinEnoughBuyLayout by lazy { findViewById(R.id.id_coin_enough_buy_layout) as View }

    private val noNeedCoinToBuyButton by lazy { findViewById(R.id.id_tv_no_need_coin_to_buy) as View }

    private val coinNotEnoughChargeButton by lazy { findViewById(R.id.id_tv_coin_not_enough_charge) as View }
    private val coinNotEnoughtPayNumTV by lazy { findViewById(R.id.id_tv_coin_not_enough_pay_num) as TextView }

    private val coinEnoughChargeButton by lazy { findViewById(R.id.id_tv_coin_enough_charge) as View }
    private val coinEnoughPayNumTV by lazy { findViewById(R.id.id_tv_coin_enough_pay_num) as TextView }


    private val expiredTipView by lazy { findViewById(R.id.id_tv_expired_tip) as View }

    private val userbalanceLayout by lazy { findViewById(R.id.id_user_balance_layout) as View }

    private val deleteOrderView by lazy { findViewById(R.id.id_tv_delete_order) as View }

    private val actuallyPayedLayout by lazy { findViewById(R.id.id_actually_payed_layout) as View }
    private val actuallyPayedCoinTV by lazy { findViewById(R.id.id_tv_actually_payed_coin) as TextView }

    private val refundInfoLayout by lazy { findViewById(R.id.id_refund_info_layout) as View }
    private val refundTimeTV by lazy { findViewById(R.id.id_tv_refund_time) as TextView }
    private val refundContentTV by lazy { findViewById(R.id.id_tv_refund_content) as TextView }


    /**
     * Every button only forwards to the presenter, and each call is skipped while the presenter is
     * null.
     */
    private fun bindListeners() {
        backView.click { finish() }

        cancelOrderView.click {
            presenter?.clickCancelOrder(supportFragmentManager)
        }

        deleteOrderView.click {
            presenter?.clickDeleteOrder(supportFragmentManager)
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
    }


    /**
     * The adapter holds this same list instance, so refreshes must clear and refill it in place,
     * never replace it.
     */
    private val mOrderCourseList = mutableListOf<OrderInfoNewBean.CourseInfo>()
    private val mCourseAdapter by lazy { CourseAdapter(this,mOrderCourseList) }

    /**
     * Hides every view that only some states show, so a state change after a reload cannot leave
     * the previous state's views visible; each showBy method then turns on only its own group.
     */
    private fun refreshLayout() {
        cancelOrderView.visibility = View.GONE
        expiredTipView.visibility = View.GONE
        deleteOrderView.visibility = View.GONE
        payCountDownTimeTV.visibility = View.GONE
        userbalanceLayout.visibility = View.GONE
        noNeedCoinBuyLayout.visibility = View.GONE
        coinEnoughBuyLayout.visibility = View.GONE
        coinNotEnoughBuyLayout.visibility = View.GONE
        needChargeLayout.visibility = View.GONE
        actuallyPayedLayout.visibility = View.GONE
        refundInfoLayout.visibility = View.GONE
        payInfoLayout.visibility = View.GONE

    }

    /**
     * Called by the presenter with the order and the user's current coin count; it may run more
     * than once, for example after the countdown refetch.
     */
    @SuppressLint("SetTextI18n")
    override fun onGetDataSuccess(orderInfoBean: OrderInfoNewBean, userNowCoins: Int) {
        refreshLayout()

        mOrderCourseList.clear()
        mOrderCourseList.addAll(orderInfoBean.courseInfoList)
        mCourseAdapter.notifyDataSetChanged()

        orderNumTV.text = "订单编号：${orderInfoBean.info.bookingNum}"
        orderTimeTV.text = "下单时间：${orderInfoBean.info.createTime}"
        // Each amount is divided by 100 before display. The total subtracts the two
        // already-divided values, the same formula used for needCoins in the unpaid state.
        coursePriceTV.text = "¥${orderInfoBean.info.courseTotalPrice / 100}"
        couponCostPriceTV.text = "-¥${orderInfoBean.info.couponCostPrice / 100}"
        orderTotalPriceTV.text = "¥${orderInfoBean.info.courseTotalPrice / 100 - orderInfoBean.info.couponCostPrice / 100}"

        // State 0 is unpaid, 1 is completed, and 2 or 3 is expired; any other value falls through
        // to the refund view.
        when (orderInfoBean.info.state) {
            0 -> {
                titleTV.text = "等待付款"
                showByUnPayStated(orderInfoBean, userNowCoins)
            }
            1 -> {
                titleTV.text = "已完成"
                showByPayedState(orderInfoBean)
            }
            2, 3 -> {
                titleTV.text = "已失效"
                showByUnvalidState()
            }
            else -> {
                titleTV.text = "已退款"
                showByRefunState(orderInfoBean)
            }
        }
    }

    /**
     * Shows the delete action, the amount actually paid, the pay time and the refund details.
     */
    @SuppressLint("SetTextI18n")
    private fun showByRefunState(orderInfoBean: OrderInfoNewBean) {
        deleteOrderView.visibility = View.VISIBLE

        actuallyPayedLayout.visibility = View.VISIBLE
        actuallyPayedCoinTV.text = orderInfoBean.info.payedCoins.toString()

        payInfoLayout.visibility = View.VISIBLE

        refundInfoLayout.visibility = View.VISIBLE
        payTimeTV.text = "支付时间：${orderInfoBean.info.payTime}"
        // Refund time and content are written only when present; when they are absent the text
        // views keep whatever they held before.
        orderInfoBean.info.refundInfo?.time?.let { time -> refundTimeTV.text = "退款时间：${time}" }
        orderInfoBean.info.refundInfo?.content?.let { content -> refundContentTV.text = "退款说明：${content}" }
    }

    /**
     * Shows the expired tip and the delete action.
     */
    private fun showByUnvalidState() {
        expiredTipView.visibility = View.VISIBLE
        deleteOrderView.visibility = View.VISIBLE
    }

    /**
     * Shows cancel, the expiry countdown, the user's balance, and exactly one of the three
     * purchase layouts chosen by needCoins.
     */
    @SuppressLint("SetTextI18n")
    private fun showByUnPayStated(orderInfoBean: OrderInfoNewBean, userNowCoins: Int) {
        cancelOrderView.visibility = View.VISIBLE

        payCountDownTimeTV.visibility = View.VISIBLE

        val remainSeconds = orderInfoBean.info.remainSeconds.toLong()
        // The stream emits a tick at once and then once per second, and take stops it after
        // remainSeconds + 1 ticks. The mapping turns tick i into remainSeconds - i, so
        // remainSeconds = 3 yields 3, 2, 1, 0 and then completes. With remainSeconds = 0 it emits
        // 0 and completes immediately.
        val observable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(1 + remainSeconds)
                .flatMap { Observable.just((remainSeconds - it)) }
        observable.applySchedulers().asOnMain(this).subscribe(object : Observer<Long> {
            override fun onComplete() {
                // When the countdown reaches zero, the details are requested again so the screen
                // moves to the order's next state.
                presenter?.orderDetailInfo() //刷新动作
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Long) {
                // The remaining seconds are split into hour, minute and second parts for the
                // "expires in" text.
                val hours = StringUtil.convertToHour(t)
                val minus = StringUtil.convertToMinute(t)
                val seconds = StringUtil.convertToSec(t)
                payCountDownTimeTV.text = "订单将在${hours}小时${minus}分钟${seconds}秒后过期"
            }

            override fun onError(e: Throwable) {
            }

        })

        userbalanceLayout.visibility = View.VISIBLE
        userNowCoinNumTV.text = userNowCoins.toString()


        // This is the amount still to pay: total price minus coupon, both divided by 100.
        val needCoins = orderInfoBean.info.courseTotalPrice / 100 - orderInfoBean.info.couponCostPrice / 100

        // Example: needCoins = 0 or less shows the no-payment layout. needCoins = 50 with 30 coins
        // shows the not-enough layout with 50. needCoins = 50 with 80 coins shows the enough
        // layout with 50.
        if (needCoins <= 0) {
            noNeedCoinBuyLayout.visibility = View.VISIBLE
        } else if (needCoins > userNowCoins) {
            coinNotEnoughBuyLayout.visibility = View.VISIBLE
            coinNotEnoughtPayNumTV.text = needCoins.toString()
        } else {
            coinEnoughBuyLayout.visibility = View.VISIBLE
            coinEnoughPayNumTV.text = needCoins.toString()
        }

        // With needCoins = 50 and 30 coins, this shows a shortfall of "20艺币". The charge row
        // appears only when the balance is below needCoins.
        if (userNowCoins >= needCoins) {
            needChargeLayout.visibility = View.GONE
        } else {
            needChargeLayout.visibility = View.VISIBLE
            needChargeCoinNumTV.text = "${needCoins - userNowCoins}艺币"
        }
    }


    /**
     * Shows the delete action, the pay info and the amount actually paid.
     */
    private fun showByPayedState(orderInfoBean: OrderInfoNewBean) {
        deleteOrderView.visibility = View.VISIBLE

        payInfoLayout.visibility = View.VISIBLE

        actuallyPayedLayout.visibility = View.VISIBLE
        actuallyPayedCoinTV.text = orderInfoBean.info.payedCoins.toString()

        payTimeTV.text = "支付时间：${orderInfoBean.info.payTime}"

    }

    /**
     * Posts event code 12305 before closing; cancel and delete both post the same code.
     */
    override fun onCancelOrderSuccess() {
        BusProvider.postSimpleEvent(12305)
        finish()
    }

    override fun onDeleteOrderSuccess() {
        BusProvider.postSimpleEvent(12305)
        finish()
    }

    override fun createPresenter(): OrderDetailPresenter? = OrderDetailPresenter()

    @JvmField
    @Autowired(name = "bookingId")
    var mParamsBookingId: Int = -1

    /**
     * Sets a light status bar with dark icons and a white status bar color before the content view
     * is set.
     */
    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun layoutId(): Int = R.layout.activity_order_detail

    override fun setupView() {
        // Injection must run before presenter.init below, otherwise init would receive the default
        // -1.
        ARouter.getInstance().inject(this)

        (findViewById(R.id.id_rv_course_list) as RecyclerView).apply {
            // Nested scrolling is turned off on the course list, and the list uses a vertical
            // layout.
            isNestedScrollingEnabled = false
            vertical()
            adapter = mCourseAdapter
        }

        // When a countdown inside the course adapter finishes, the order details are requested
        // again, just as at the end of the page countdown.
        mCourseAdapter.adapterListener = object :CourseAdapter.AdapterListener{
            override fun onCountDownFinish() {
               presenter?.orderDetailInfo()
            }
        }

        bindListeners()

        // The presenter is given the booking id before the first details request.
        presenter?.init(mParamsBookingId)
        presenter?.orderDetailInfo()
    }

    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        super.onHandleEventBusEvent(messageEvent)

        // Any of these four codes asks the presenter to send the pay request; all other codes are
        // left to the base class handling above.
        when (messageEvent.messageCode) {
            12306,
            12307,
            196626,
            196627 -> presenter?.doPayOrderRequest()

        }
    }
}
