/*
 * Drives an order-detail screen: it loads the user's coin balance and the order, pays the order
 * from coins or tops up coins through Alipay or WeChat, and deletes or cancels the order. init
 * must run first, because it stores the booking id that the order requests send and creates the
 * WeChat API object. orderDetailInfo fills mUserCurrentCoins and mOrderInfoNewBean, and the
 * shortfall payment path reads both. Every network call shows a progress dialog, is bound to the
 * view's lifecycle owner, and reports its outcome through toasts, bus events or view callbacks.
 */
package cn.sl.module_order.business.orderDetail.contract

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentManager
import android.text.TextUtils

import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.http.HttpRequestHelper
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.ktExtensions.toJson
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.NetworkStateUtil
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_component.AlipayResult
import cn.sl.lib_component.ChargeBean
import cn.sl.lib_component.OrderInfoNewBean
import cn.sl.lib_resource.dialog.ChargeMethodDialog
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.lib_resource.dialog.SpotDialog
import cn.sl.module_order.R
import cn.sl.module_order.business.orderDetail.fragment.CancelOrderDialogFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderDetailPresenter : EkBasePresenter<OrderDetailView>() {

    private val TAG = "OrderDetailPresenter"
    /**
     * Stays -1 until init runs; the payment, detail, delete and cancel requests all send this
     * value.
     */
    private var mBookingId = -1
    /**
     * Tags Alipay result messages; the handler ignores messages with any other what value.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * Starts at 0 and changes only in orderDetailInfo, when the user-info response has status 0
     * and a non-empty msg list; otherwise the last value is kept.
     */
    private var mUserCurrentCoins: Int = 0
    /**
     * Null until orderDetailInfo succeeds; payOrderForCoinNotEnough dereferences it with !!, so
     * calling that method before the details load throws.
     */
    private var mOrderInfoNewBean: OrderInfoNewBean? = null// 订单信息

    /**
     * 微信支付api
     */
    private var iwxapi: IWXAPI? = null// 微信支付api

    /**
     * Call before any other method: it records the booking and registers the WeChat API that
     * payOnWechat uses; getMvpView()!! throws if no view is attached yet.
     */
    fun init(bookingId: Int) {
        mBookingId = bookingId
        iwxapi = WXAPIFactory.createWXAPI(getMvpView()!!.viewContext, "YOUR_WECHAT_APP_ID", true)
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    // 余额充足时点击支付按钮  ---> 直接支付订单
    fun payOrderForCoinEnough() {
        // When offline it stops with a toast, so no progress dialog opens and no request is sent.
        if (!NetworkStateUtil.isAvailable(getMvpView()!!.viewContext)) {
            UIUtil.showToast(getMvpView()!!.viewContext.resources
                    .getString(R.string.no_network_view_hint))
            return
        }

        // The balance covers the order, so the order is paid directly without a top-up.
        doPayOrderRequest()
    }

    /**
     * 该订单总额为 0 时，可以直接支付
     */
    fun payOrderForNoNeedCoin() {
        if (!NetworkStateUtil.isAvailable(getMvpView()!!.viewContext)) {
            UIUtil.showToast(getMvpView()!!.viewContext.resources
                    .getString(R.string.no_network_view_hint))
            return
        }

        // A zero total takes the same direct payment request as the enough-coins case.
        doPayOrderRequest()
    }

    // 点击支付按钮但是余额不足  --> 选择支付方式进行支付(微信或支付宝)
    fun payOrderForCoinNotEnough() {
        if (!NetworkStateUtil.isAvailable(getMvpView()!!.viewContext)) {
            UIUtil.showToast(getMvpView()!!.viewContext.resources
                    .getString(R.string.no_network_view_hint))
            return
        }

        // Prices are divided by 100 with integer division, each one truncated separately. For
        // example, courseTotalPrice 5000, 20 coins and couponCostPrice 1000 give 50 - 20 - 10 = 20
        // coins to top up.
        val needPayCoins = mOrderInfoNewBean!!.info.courseTotalPrice / 100 - mUserCurrentCoins - mOrderInfoNewBean!!.info.couponCostPrice / 100
        showPayMethodDialog(needPayCoins)
    }

    private fun showPayMethodDialog(needPayCoins: Int) {
        val chargeMethodDialog = ChargeMethodDialog(getMvpView()!!.viewContext)
        chargeMethodDialog
                .setPayCoin(needPayCoins).setClickListener(object : ChargeMethodDialog.OnClickListener {
                    override fun onClickPay(method: Int) {
                        // A method value of 0 selects WeChat, and any other value selects Alipay;
                        // both top up the same needPayCoins amount.
                        if (method != 0) {// 支付宝支付
                            LogUtils.e(TAG, "支付宝支付")
                            doCharge("ali", needPayCoins)
                        } else {// 微信支付
                            LogUtils.e(TAG, "微信支付")
                            doCharge("weixin", needPayCoins)
                        }
                    }
                }).show()
    }

    /**
     * 充值
     * method 充值方式 ali 或 weixin
     * coins 多少可币
     */
    private fun doCharge(method: String, coins: Int) {
        // The dialog is dismissed in both the success and error callbacks, so it does not stay on
        // screen after the request ends.
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)

        // The charge request carries the user's openid and token, the coin amount, and the channel
        // string, which the success callback checks again.
        val param = mapOf("openid" to MasterUser.openId(), "token" to MasterUser.userToken(), "coins" to coins, "method" to method)
        val chargeRequest = HttpRequest.createApiService().requestCharge(param)
        chargeRequest.applySchedulers()
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({ result ->
                    SpotDialog.dismissProgress()
                    // 成功拿到 充值接口
                    if (result.isSuccess && result.isHaveResponseData) {
                        //进行充值
                        if (method == "ali") {// 支付宝
                            // responseData is a ChargeBean; the Alipay path reads only its
                            // alipayParam, and the WeChat path reads only its WeChat fields.
                            payOnAlipay(result.responseData)
                        } else if (method == "weixin") {// 微信
                            payOnWechat(result.responseData)
                        }
                    } else {// 充值接口获取失败
                        // A reply that is unsuccessful or has no data ends the flow with a toast;
                        // no payment SDK is started.
                        UIUtil.showToast("支付请求失败:" + result.msg)
                    }
                }, { throwable ->
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("支付请求失败:" + throwable.message)
                })
    }


    //微信支付
    private fun payOnWechat(chargeBean: ChargeBean) {
        // Copies the server-signed fields from the charge response into the WeChat request, and
        // sendReq hands it to WeChat; this class does not handle the payment outcome.
        val payReq = PayReq()
        payReq.appId = "YOUR_WECHAT_APP_ID"
        payReq.partnerId = chargeBean.weChatPartnerId
        payReq.prepayId = chargeBean.weChatPrepayId
        payReq.nonceStr = chargeBean.wechatNoncestr
        payReq.timeStamp = chargeBean.wechatTimestamp
        payReq.packageValue = chargeBean.wechatPackage
        payReq.sign = chargeBean.wechatSign
        payReq.extData = "app data"
        // If init has not run, iwxapi is null and the request is skipped without any message.
        iwxapi?.sendReq(payReq)
    }


    /**
     * 支付宝支付
     */
    private fun payOnAlipay(chargeBean: ChargeBean) {
        val orderInfo = chargeBean.alipayParam
        // payV2 blocks until the user finishes in the Alipay SDK, so it runs on a new thread
        // instead of the caller's thread.
        Thread(Runnable {
            val alipay = PayTask(getMvpView()!!.viewContext as Activity)
            val result = alipay.payV2(orderInfo, true)
            LogUtils.e(TAG, "支付宝支付结果:" + result.toJson())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // The result map is sent through the handler, so the toast and bus events run on the
            // handler's Looper thread rather than on the worker thread.
            mAlipayHandler.sendMessage(msg)
        }).start()
    }

    /**
     * 支付宝支付结果 Handler
     */
    private val mAlipayHandler = object : Handler() {
        // Handler() with no argument uses the Looper of the thread that constructs the presenter,
        // so results are handled on that thread.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val payResult: AlipayResult
            when (msg!!.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = msg.obj as Map<String, String>
                    payResult = AlipayResult(result)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.e(TAG, "支付包支付成功 结果:$resultInfo")
                        UIUtil.showToast(getMvpView()!!.viewContext, "充值成功")
                        BusProvider.postSimpleEvent(12307)    //充值成功
                    } else {
                        LogUtils.e(TAG, "支付包支付失败 结果:" + payResult.memo)
                        UIUtil.showToast(getMvpView()!!.viewContext, payResult.memo)
                        BusProvider.postSimpleEvent(196627)       //充值失败
                    }
                }
            }
        }
    }


    /**
     * 直接进行订单支付
     */
    fun doPayOrderRequest() {
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)
        // Pays the whole booking from the account balance; no amount is sent, only the booking id
        // and the user credentials.
        val param = mapOf("token" to MasterUser.userToken(), "openid" to MasterUser.openId(), "booking" to mBookingId)
        val orderResp = HttpRequest.createApiService().payOrderNew(param)
        orderResp.applySchedulers()
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({ payOrderResult ->
                    BusProvider.postSimpleEvent(12311)
                    SpotDialog.dismissProgress()
                    // The event just above is posted for every reply before this check. A
                    // statusCode of 0 means the order is paid; any other value shows the server
                    // msg.
                    if (payOrderResult.statusCode != 0) {
                        UIUtil.showToast(payOrderResult.msg)
                    } else {
                        paySuccess()
                    }
                }, { throwable ->
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("支付失败->异常:" + throwable.message)
                })
    }


    /**
     * 支付成功
     */
    private fun paySuccess() {
        // Posts two bus events, opens the success page with a from-page type of 1, and then
        // reloads the details.
        BusProvider.postSimpleEvent(806556737)
        BusProvider.postSimpleEvent(12293)
        ARouter.getInstance()
                .build("/moduleOrder/OrderSuccess/Activity")
                .withInt("ORDER_SUCCESS_FROM_PAGE_TYPE", 1)
                .navigation()
        // Reloading refreshes both the coin balance and the order, so the view shows the state
        // after payment.
        orderDetailInfo()
    }


    //订单详情
    fun orderDetailInfo() {
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)

        // Fetches user info first, then the order detail, in one chain; a failure in either
        // request goes to the single error callback.
        val userInfo = HttpRequest.createApiService().requestUserInfo(MasterUser.userId())
        //二合一
        val orderInfo = userInfo.
                applySchedulers()
                .doOnNext { bean ->
                    if (bean.status == 0 && bean.msg != null && bean.msg.isNotEmpty()) {
                        val userInfoMsgBean = bean.msg[0]
                        mUserCurrentCoins = userInfoMsgBean.userCoins
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // The user-info result is used only for its side effect in doOnNext; the value
                    // this chain emits comes from the order-detail request.
                    HttpRequest.createApiService().newOrderDetailInfo(mBookingId, MasterUser.openId(), MasterUser.userToken())
                }
                .observeOn(AndroidSchedulers.mainThread())

        orderInfo.
                asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({ orderInfoBeanResult ->
                    SpotDialog.dismissProgress()
                    if (orderInfoBeanResult.isSuccess && orderInfoBeanResult.isHaveResponseData) {
                        // 订单详情信息
                        mOrderInfoNewBean = orderInfoBeanResult.responseData
                        // Caches the order before notifying the view, so a later shortfall payment
                        // can compute the amount from it.
                        getMvpView()?.onGetDataSuccess(orderInfoBeanResult.responseData!!, mUserCurrentCoins)
                    } else {
                        UIUtil.showToast(orderInfoBeanResult.msg)
                    }
                }, { throwable ->
                    SpotDialog.dismissProgress()
                    UIUtil.showToast(throwable.message)
                })
    }


    fun clickDeleteOrder(fragmentManager: FragmentManager) {
        if (!NetworkStateUtil.isAvailable(getMvpView()!!.viewContext)) {
            UIUtil.showToast("网络异常")
            return
        }
        // The order is deleted only when the user presses the confirm button; pressing cancel
        // sends no request.
        val dialogFragment = CommonDialogFragment.newInstance(
                "删除订单", "删除订单不会影响到已经购买过的课程", "取消",
                "确认")
        dialogFragment.setOnDialogClickConfirmListener(object : CommonDialogFragment.OnDialogClickConfirmListener {
            override fun onClickConfirm() {
                doDeleteOrder()
            }
        })
        dialogFragment.show(fragmentManager, "delete_dialog")
    }


    /**
     *删除订单
     */
    private fun doDeleteOrder() {
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)


        // The helper takes the booking id, openid and token, in that order.
        val deleteObserver = HttpRequestHelper.deleteCourseOrder(mBookingId, MasterUser.openId(), MasterUser.userToken())
        deleteObserver
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({ deleteOrderBeanResult ->
                    SpotDialog.dismissProgress()
                    if (deleteOrderBeanResult.isSuccess) {
                        UIUtil.showToast("订单删除成功")
                        // On success the view is told the order is gone; on failure the toast is
                        // the only feedback.
                        getMvpView()?.onDeleteOrderSuccess()
                    } else {
                        UIUtil.showToast("订单删除失败")
                    }
                }, { _ ->
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("订单删除异常")
                })

    }


    fun clickCancelOrder(fragmentManager: FragmentManager) {
        // The reason text entered in the dialog is passed unchanged to the cancel request.
        CancelOrderDialogFragment.showDialog(fragmentManager, object : CancelOrderDialogFragment.Callback{
            override fun onClickCancelOrder(content: String) {
               doCancelOrder(content)
            }
        })

    }

    private fun doCancelOrder(content: String) {
        SpotDialog.showProgressDialog(getMvpView()!!.viewContext)

        val responseBody =
                HttpRequest.createApiService()
                        .cancelOrder(mBookingId, content, MasterUser.userToken(), MasterUser.openId())
        responseBody.applySchedulers()
                .asOnMain(getMvpView()!!.lifecycleOwner)
                .subscribe({ objectResult ->
                    SpotDialog.dismissProgress()
                    if (objectResult.isSuccess) {
                        UIUtil.showToast("取消成功")
                        // On success the view is notified; on failure the server's msg is shown as
                        // a toast.
                        getMvpView()?.onCancelOrderSuccess()
                    } else {
                        UIUtil.showToast(objectResult.msg)
                    }
                }, { throwable ->
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("取消失败:" + throwable.message)
                })
    }
}
