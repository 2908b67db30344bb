/*
 * Runs a confirm-order screen: it books the given courses, loads the order, the usable coupons and
 * the user's coin balance, prices a coupon, and then either pays the order directly or first tops
 * up coins through WeChat or Alipay. init must run before requestData, because it stores the
 * activity, course ids, refresh layout and WeChat API that later calls read. requestData obtains
 * the booking id that keys every later request. The chosen coupon and its discount live in
 * mDefaultCanUserCouponBean and mCouponCostPrice. They are set by the initial load and by the
 * coupon chooser's result, and read when computing the coin shortfall and building the pay
 * request.
 */
package cn.sl.module_order.business.confirmOrderNew.contract

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.toJson
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.NetworkStateUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_component.AlipayResult
import cn.sl.lib_component.ChargeBean
import cn.sl.lib_component.CouponBean
import cn.sl.lib_component.OrderInfoNewBean
import cn.sl.lib_resource.dialog.ChargeMethodDialog
import cn.sl.lib_resource.dialog.SpotDialog
import cn.sl.module_order.R

import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

/**
 * Presenter bound to a ConfirmOrderView, which supplies the context, lifecycle owner and the
 * onGetConfirmOrderDataSuccess callback that receives every computed order state.
 */
class ConfirmOrderPresenter : EkBasePresenter<ConfirmOrderView>() {

    private val TAG = "ConfirmOrderPresenter"

    /**
     * 预定表id
     */
    private var mBookingId = -1

    /**
     * Activity finished when booking fails or the server answers payment with status 4, and used
     * as the caller for the coupon chooser so its result can come back.
     */
    private var mActivityInstance: Activity? = null

    /**
     * 课程id列表
     */
    private val mCourseIdList = arrayListOf<Int>()

    /**
     * 订单详情信息
     */
    private var mOrderInfoNewBean: OrderInfoNewBean? = null

    /**
     * 可用优惠券列表
     */
    private var mCouponList = arrayListOf<CouponBean>()

    /**
     * Must be called before requestData: it creates the WeChat API used by payOnWechat and stores
     * the activity, course ids and refresh layout that the request chains read.
     */
    fun init(activityIns: Activity, courseIdList: List<Int>, tkrefreshLayout: TwinklingRefreshLayout) {
        iwxapi = WXAPIFactory.createWXAPI(getMvpView()!!.viewContext, "YOUR_WECHAT_APP_ID", true)
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID")

        this.mActivityInstance = activityIns
        // Ids are appended, not replaced, so whatever the list already holds is sent along with
        // these in newBookingCourse.
        mCourseIdList.addAll(courseIdList)
        mTkrefreshLayout = tkrefreshLayout
    }

    /**
     * First step of the load chain; the booking id it stores is what requestOrderInfo,
     * couponCostPrice, toChooseCouponPage and doPayOrderRequest all send.
     */
    fun requestData() {
        HttpRequest.createApiService()
                .newBookingCourse(MasterUser.openId(), MasterUser.userToken(), mCourseIdList)
                .applySchedulers()
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({
                    // Without a booking there is nothing to confirm, so both failure paths close
                    // the screen after the toast.
                    if (it.isSuccess && it.isHaveResponseData) {
                        mBookingId = it.responseData.bookingId
                        requestOrderInfo()
                    } else {
                        UIUtil.showToast(it.msg)
                        mActivityInstance?.finish()
                    }
                }, {
                    UIUtil.showToast(it.message)
                    mActivityInstance?.finish()
                })
    }

    /**
     * 拿到优惠券信息
     */
    private var mDefaultCanUserCouponBean: CouponBean? = null

    /**
     * 当前拥有金币数
     */
    private var mUserNowCoins = 0

    /**
     * 优惠券减免价格
     */
    private var mCouponCostPrice = 0

    /**
     * 请求订单详情
     */
    private fun requestOrderInfo() {
        // Three requests run one after another: order detail, then allowed coupons for the
        // booking, then user info, and only the last result reaches subscribe.
        HttpRequest.createApiService()
                .newOrderDetailInfo(mBookingId, MasterUser.openId(), MasterUser.userToken())
                .applySchedulers()
                .doOnNext {
                    if (it.isSuccess && it.isHaveResponseData) {
                        mOrderInfoNewBean = it.responseData
                    } else {
                        // Throwing here turns a failed detail response into a stream error, so the
                        // later requests are skipped and the error handler below shows the
                        // message.
                        throw IllegalStateException(it.msg)
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap { HttpRequest.createApiService().allowUseCouponList(mBookingId, MasterUser.openId(), MasterUser.userToken()) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The list is cleared before refilling, so a failed or empty coupon response
                    // leaves no coupons instead of the previous ones, and the chain still goes on
                    // to user info.
                    mCouponList.clear()
                    if (it.isSuccess && it.isHaveResponseData && it.responseData.isNotEmpty()) {
                        mCouponList.addAll(it.responseData)
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap { HttpRequest.createApiService().requestUserInfo(MasterUser.userId()) }
                .observeOn(AndroidSchedulers.mainThread())
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({
                    // The refresh indicator is stopped on both success and error so a
                    // pull-to-refresh never stays spinning.
                    mTkrefreshLayout?.finishRefreshing()
                    // The coin balance is taken from the first element of msg; any other status or
                    // an empty list only toasts and leaves earlier state as it was.
                    if (it.status == 0 && it.msg != null && it.msg.isNotEmpty()) {
                        mUserNowCoins = it.msg[0].userCoins
                        var bestCouponBean: CouponBean? = null
                        // The default coupon is the first one in server order whose bookingValid
                        // is true; later valid coupons are not compared.
                        for (couponBean in mCouponList) {
                            if (couponBean.bookingValid) {
                                bestCouponBean = couponBean
                                break
                            }
                        }

                        if (bestCouponBean == null) {
                            mDefaultCanUserCouponBean = null
                            mCouponCostPrice = 0
                            // With no usable coupon the view is updated at once with a zero
                            // discount; otherwise the update waits for couponCostPrice.
                            getMvpView()?.onGetConfirmOrderDataSuccess(mUserNowCoins, mOrderInfoNewBean!!, null, 0, mCouponList)
                        } else {
                            mDefaultCanUserCouponBean = bestCouponBean!!
                            couponCostPrice(bestCouponBean.ucId, bestCouponBean)
                        }
                    } else {
                        UIUtil.showToast("确认订单获取信息失败")
                    }
                }, {
                    mTkrefreshLayout?.finishRefreshing()
                    UIUtil.showToast(it.message)
                })
    }

    /**
     * 根据优惠券定价,预定表ID，优惠券ID
     */
    private fun couponCostPrice(couponId: Int, canUseCouponBean: CouponBean) {
        // Asks the server for the discount of one coupon on this booking, then pushes the full
        // order state to the view with that coupon marked as chosen.
        HttpRequest.createApiService()
                .couponCostPrice(mBookingId, couponId, MasterUser.openId(), MasterUser.userToken())
                .applySchedulers()
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({
                    if (it.isSuccess && it.isHaveResponseData) {
                        LogUtils.e(TAG, "优惠券价格:${it.responseData.toJson()}")
                        // Integer division by 100 drops the remainder, for example a couponPrice
                        // of 1250 gives a discount of 12.
                        mCouponCostPrice = it.responseData.couponPrice / 100
                        getMvpView()?.onGetConfirmOrderDataSuccess(mUserNowCoins, mOrderInfoNewBean!!, canUseCouponBean, mCouponCostPrice, mCouponList)
                    } else {
                        UIUtil.showToast(it.msg)
                    }
                }, {
                    LogUtils.e(TAG, "异常:${it.message}")
                    UIUtil.showToast(it.message)
                })
    }

    /**
     * 选择优惠券
     */
    fun toChooseCouponPage() {
        // Opens the coupon chooser with the current selection and request code 100; the result is
        // expected back through onHandleActivityResult.
        ARouter.getInstance().build("/moduleDiscount/ChooseMoneyOffCoupon/Activity")
                .withInt("bookingId", mBookingId)
                .withSerializable("selectedCoupon", mDefaultCanUserCouponBean as Serializable?)
                .navigation(mActivityInstance, 100)
    }

    /**
     * 处理回调
     */
    fun onHandleActivityResult(resultCode: Int, data: Intent?) {
        // The request code is not checked; any OK result with data is treated as a coupon choice,
        // and a cancelled chooser leaves the current coupon unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A null extra means the user picked no coupon, so the discount is reset to zero
            // rather than kept.
            val couponBean = data.getSerializableExtra("selectedCoupon") as CouponBean?
            if (couponBean != null) {  // 选中了一个优惠券
                mDefaultCanUserCouponBean = couponBean
                couponCostPrice(couponBean.ucId, couponBean)
            } else {  // 没有选中优惠券
                mDefaultCanUserCouponBean = null
                mCouponCostPrice = 0
                getMvpView()?.onGetConfirmOrderDataSuccess(mUserNowCoins, mOrderInfoNewBean!!, null, 0, mCouponList)
            }
        }
    }

    /**
     * 余额不足，购买金币支付订单
     */
    fun payOrderForCoinNotEnough() {
        if (!NetworkStateUtil.isAvailable(getMvpView()!!.viewContext)) {
            UIUtil.showToast(getMvpView()!!.viewContext.resources.getString(R.string.no_network_view_hint))
            return
        }
        // Coins still needed after spending the balance and the coupon discount, for example 500
        // unpaid minus 120 owned minus 30 off leaves 350 to buy.
        val needPayCoins = mOrderInfoNewBean!!.info.unPayCoins - mUserNowCoins - mCouponCostPrice
        showPayMethodDialog(needPayCoins)
    }

    /**
     * 显示支付方式
     */
    private fun showPayMethodDialog(needPayCoins: Int) {
        // Shows the shortfall and routes the user's choice to doCharge: index 0 means WeChat, and
        // any other index means Alipay.
        ChargeMethodDialog(getMvpView()!!.viewContext)
                .setPayCoin(needPayCoins)
                .setClickListener(object : ChargeMethodDialog.OnClickListener {
                    override fun onClickPay(index: Int) {
                        if (index == 0) {
                            LogUtils.e(TAG, "微信支付")
                            doCharge("weixin", needPayCoins)
                        } else {
                            LogUtils.e(TAG, "支付宝支付")
                            doCharge("ali", needPayCoins)
                        }
                    }
                })
                .show()
    }

    /**
     * Requests charge parameters for buying the given coins; the method string picks which SDK the
     * response is handed to.
     */
    private fun doCharge(payMethod: String, coins: Int) {
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)

        val map = mapOf<String, Any>(
                "openid" to MasterUser.openId(),
                "token" to MasterUser.userToken(),
                "coins" to coins,
                "method" to payMethod)
        HttpRequest.createApiService()
                .requestCharge(map)
                .applySchedulers()
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({
                    SpotDialog.dismissProgress()
                    // Only the exact strings "ali" and "weixin" launch a payment, so any other
                    // method value ends silently after the progress dialog closes.
                    if (it.isSuccess && it.isHaveResponseData) {
                        if (payMethod == "ali") {
                            payOnAlipay(it.responseData)
                        } else if (payMethod == "weixin") {
                            payOnWechat(it.responseData)
                        }
                    } else {
                        UIUtil.showToast("支付请求失败:${it.msg}")
                    }
                }, {
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("支付请求失败:${it.message}")
                }
                )
    }

    /**
     * Set in init; while null, payOnWechat sends nothing.
     */
    private var iwxapi: IWXAPI? = null

    /**
     * Refresh layout stopped when requestOrderInfo finishes, whether it succeeded or failed.
     */
    private var mTkrefreshLayout: TwinklingRefreshLayout? = null

    /**
     * 调起微信支付
     */
    private fun payOnWechat(chargeBean: ChargeBean) {
        // Copies the server-signed WeChat fields into a PayReq; the outcome is not handled in this
        // class.
        val request = PayReq()
        request.appId = "YOUR_WECHAT_APP_ID"
        request.partnerId = chargeBean.weChatPartnerId
        request.prepayId = chargeBean.weChatPrepayId
        request.nonceStr = chargeBean.wechatNoncestr
        request.timeStamp = chargeBean.wechatTimestamp
        request.packageValue = chargeBean.wechatPackage
        request.sign = chargeBean.wechatSign
        request.extData = "app data"

        iwxapi?.sendReq(request)
    }

    /**
     * 支付宝支付
     */
    private fun payOnAlipay(chargeBean: ChargeBean) {
        val orderInfo = chargeBean.alipayParam
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and the
        // result map is posted back through mAlipayHandler.
        val payRunnable = Runnable {
            val map = PayTask(getMvpView()!!.viewContext as Activity).payV2(orderInfo, true)
            LogUtils.e(TAG, "支付宝支付结果:${map.toJson()}")
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = map
            mAlipayHandler.sendMessage(msg)
        }
        Thread(payRunnable).start()
    }

    /**
     * Message code that marks Alipay results for mAlipayHandler.
     */
    private val SDK_PAY_FLAG = 1

    /**
     * 处理支付宝支付结果的Handler
     */
    private val mAlipayHandler = object : Handler() {
        // The no-argument Handler runs this on the looper of the thread that built the presenter,
        // so the toasts here run there rather than on the payment thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == SDK_PAY_FLAG) {
                // The message object is the map returned by payV2, cast unchecked to a String map.
                val data = AlipayResult(msg.obj as Map<String, String>)
                val resultStatus = data.resultStatus
                val resultInfo = data.result  // 结果信息

                // Only a resultStatus of exactly "9000" takes the success branch; every other
                // status shows the memo and posts the other bus event.
                if (TextUtils.equals(resultStatus, "9000")) {
                    LogUtils.e(TAG, "支付包支付成功 结果:$resultInfo")
                    UIUtil.showToast(getMvpView()!!.viewContext, "充值成功")
                    BusProvider.postSimpleEvent(12307)
                } else {
                    LogUtils.e(TAG, "支付包支付失败 结果:${data.memo}")
                    UIUtil.showToast(getMvpView()!!.viewContext, data.memo)
                    BusProvider.postSimpleEvent(196627)
                }
            }
        }
    }

    /**
     * 余额足够，直接支付订单
     */
    fun payOrderForCoinEnough() {
        // Checks the network before paying; the method is identical to payOrderForNoNeedCoin, and
        // both go to doPayOrderRequest.
        if (!NetworkStateUtil.isAvailable(getMvpView()!!.viewContext)) {
            UIUtil.showToast(getMvpView()!!.viewContext.resources.getString(R.string.no_network_view_hint))
            return
        }
        doPayOrderRequest()
    }

    /**
     * 不需要金币支付，直接支付订单
     */
    fun payOrderForNoNeedCoin() {
        if (!NetworkStateUtil.isAvailable(getMvpView()!!.viewContext)) {
            UIUtil.showToast(getMvpView()!!.viewContext.resources.getString(R.string.no_network_view_hint))
            return
        }
        doPayOrderRequest()
    }

    /**
     * 进行支付请求
     */
    fun doPayOrderRequest() {
        // Pays the booking on the server; the coupon id is added only while a coupon is selected,
        // so no coupon key is sent when none is chosen.
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)

        var map = if (mDefaultCanUserCouponBean != null) {
            mapOf(
                    "token" to MasterUser.userToken(),
                    "openid" to MasterUser.openId(),
                    "booking" to mBookingId,
                    "coupon" to mDefaultCanUserCouponBean!!.ucId)
        } else {
            mapOf(
                    "token" to MasterUser.userToken(),
                    "openid" to MasterUser.openId(),
                    "booking" to mBookingId)
        }

        HttpRequest.createApiService()
                .payOrderNew(map)
                .applySchedulers()
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({
                    SpotDialog.dismissProgress()
                    // This event is posted for every server reply, before the status is examined,
                    // but not on a network error.
                    BusProvider.postSimpleEvent(12311)
                    // Status 0 goes to the success flow, 3 to the expired-coupon dialog, 4 toasts
                    // and closes the screen, and any other value shows the generic failure dialog.
                    when (it.statusCode) {
                        0 -> {
                            paySuccess() // 支付成功
                        }
                        3 -> {
                            showPayFailedForCouponExpired()// 优惠券到期
                        }
                        4 -> {
                            UIUtil.showToast(it.msg)
                            mActivityInstance?.finish() // 直接关闭界面
                        }
                        else -> {
                            showPayFailed()
                        }
                    }
                }, {
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("支付失败->异常:${it.message}")
                })
    }

    /**
     * Posts two bus events, closes this screen, then opens the order success page with page type
     * 2.
     */
    private fun paySuccess() {
        BusProvider.postSimpleEvent(806556737)

        BusProvider.postSimpleEvent(12293)
        // 关闭确认订单界面
        (getMvpView()!!.viewContext as Activity).finish()
        ARouter.getInstance().build("/moduleOrder/OrderSuccess/Activity")
                .withInt("ORDER_SUCCESS_FROM_PAGE_TYPE", 2)
                .navigation()
    }

    /**
     * 支付失败优惠券到期
     */
    private fun showPayFailedForCouponExpired() {
        // Dialog with two buttons, both of which reload the order before going on.
        val dialog = DialogPlus.newDialog(getMvpView()!!.viewContext)
                .setContentHolder(ViewHolder(R.layout.layout_dialog_pay_failed_coupon_expired))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT) // WRAP_CONTENT适应所有View
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create()

        // requestData books the courses again and reruns the whole load, which resets the coupon
        // to the first valid one.
        dialog.findViewById(R.id.dialogCancelTV).click {
            dialog.dismiss()
            requestData()
        }
        // After the reload starts, the coupon chooser opens; its result later replaces whatever
        // default coupon the reload picked.
        dialog.findViewById(R.id.dialogConfirmTV).click {
            dialog.dismiss()
            requestData()
            toChooseCouponPage()
        }
        dialog.show()
    }


    private fun showPayFailed() {
        // Generic payment failure dialog; both buttons close the confirm screen.
        val dialog = DialogPlus.newDialog(getMvpView()!!.viewContext)
                .setContentHolder(ViewHolder(R.layout.layout_dialog_pay_failed))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT) // WRAP_CONTENT适应所有View
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create()

        dialog.findViewById(R.id.dialogCancelTV).click {
            dialog.dismiss()
            (getMvpView()!!.viewContext as Activity).finish()
        }
        // Besides closing the screen, this button opens the user's course order list.
        dialog.findViewById(R.id.dialogConfirmTV).click {
            dialog.dismiss()
            (getMvpView()!!.viewContext as Activity).finish()
            ARouter.getInstance().build("/moduleOrder/UserCourseOrderList/Activity").navigation()
        }
        dialog.show()
    }
}
