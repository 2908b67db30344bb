/*
 * Runs the recharge screen: the user picks one of six preset amounts or types a custom one,
 * accepts the agreement, chooses WeChat or Alipay, and the app asks the backend for a charge order
 * before handing it to the matching payment SDK. The field mBuyCoinNum is the shared amount that
 * the preset clicks, the custom-input listener and the pay button all read or write. The bus is
 * registered in setupLayoutView and unregistered in onDestroy. A successful payment arrives as bus
 * code 12306 or 12307, which makes the screen post 12293 and finish.
 */
package cn.sl.module_account.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.AlipayResult;
import cn.sl.lib_component.ChargeBean;
import cn.sl.lib_resource.dialog.ChargeMethodDialog;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.lib_resource.editText.CashierInputFilter;
import cn.sl.module_account.R;
import cn.sl.module_account.R2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

/**
 * 充值界面
 */

@Route(path = "/moduleAccount/Charge/activity")
public class AccountChargeActivity extends EkuBaseActivity {
    private static final String TAG = AccountChargeActivity.class.getSimpleName();

    // 微信开放平台 AppID
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.iv_back)
    ImageView ivBack;

    @BindView(R2.id.coinSelect1)
    ImageView coinSelect1;
    @BindView(R2.id.coinSelect2)
    ImageView coinSelect2;
    @BindView(R2.id.coinSelect3)
    ImageView coinSelect3;
    @BindView(R2.id.coinSelect4)
    ImageView coinSelect4;
    @BindView(R2.id.coinSelect5)
    ImageView coinSelect5;
    @BindView(R2.id.coinSelect6)
    ImageView coinSelect6;
    @BindView(R2.id.customChargeContentTV)
    TextView customChargeContentTV;
    @BindView(R2.id.customChargeInputET)
    EditText customChargeInputET;
    @BindView(R2.id.chargeProtocolTextView)
    TextView chargeProtocolTextView;
    @BindView(R2.id.protocolImageView)
    ImageView protocolImageView;
    @BindView(R2.id.protocolLayout)
    View protocolLayout;
    @BindView(R2.id.chargeTextView)
    TextView chargeTextView;

    @BindView(R2.id.coinLayout1)
    View coinLayout1;
    @BindView(R2.id.coinLayout2)
    View coinLayout2;
    @BindView(R2.id.coinLayout3)
    View coinLayout3;
    @BindView(R2.id.coinLayout4)
    View coinLayout4;
    @BindView(R2.id.coinLayout5)
    View coinLayout5;
    @BindView(R2.id.coinLayout6)
    View coinLayout6;

    /**
     * Starts as accepted; the protocol row flips it, and the pay button refuses to continue while
     * it is false.
     */
    boolean bSelectProtocol = true;//是否选择同意协议
    /**
     * Amount sent to the backend as "coins"; a value of 0 blocks the pay button, and the
     * custom-input listener sets it to 0 when the text cannot be parsed.
     */
    int mBuyCoinNum = 100;//购买数量
    /**
     * Created in initPayMethod during setupLayoutView, so it already exists whenever payOnWechat
     * can run.
     */
    private IWXAPI iwxapi; //微信支付代理

    /**
     * Tags the message the Alipay worker thread sends, so mAlipyaHandler can tell it apart from
     * other messages.
     */
    private static final int SDK_PAY_FLAG = 1; //支付宝支付标志

    /**
     * Light status-bar mode on a white bar, applied before the content view is set.
     */
    @Override
    public void beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true);
        StatusBarCompat.setStatusBarColor(this,  Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_module_account_charge;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        // Registered before any listener is bound, so a payment result posted later reaches
        // onHandleBusEvent; onDestroy undoes it.
        BusProvider.register(this);

        tvTitle.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("充值");

        InputFilter[] filters={new CashierInputFilter() };
        customChargeInputET.setFilters(filters);

        initPayMethod();  //支付相关
        bindListeners();
    }

    /**
     * 描述：初始化支付方式
     */
    private void initPayMethod() {

        // Creates and registers the WeChat API with the same app id that payOnWechat later puts in
        // each PayReq.
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID , true); //初始化微信
        // 将该app注册到微信
        iwxapi.registerApp(WX_APP_ID);
    }




    /**
     * Binds every click and text listener; these handlers are the only writers of mBuyCoinNum and
     * bSelectProtocol.
     */
    @SuppressLint({"CheckResult", "SetTextI18n", "DefaultLocale"})
    private void bindListeners() {
        RxUtil.RxClick(chargeProtocolTextView, this)
                .subscribe(o -> {
                   ARouter.getInstance().build("/moduleCommon/h5Preview/Activity")
                           .withString("url", "http://cdn.example/Agreement/service.html")
                           .withString("title", "用户协议")
                           .navigation();
         });

        RxUtil.RxClick(ivBack, this)
                .subscribe(o -> finish());

        // Each preset follows the same pattern: mark the row, update the button text, then store
        // the amount.
        RxUtil.RxClick(coinLayout1, this)
                .subscribe(o -> {
                    setSelectChargeState(1);
                    chargeTextView.setText("确认支付：10元");
                    // The amount is assigned after setSelectChargeState because that call clears
                    // the custom input. The text listener ignores empty text, so clearing does not
                    // overwrite the preset: tapping row 1 leaves mBuyCoinNum at 10.
                    mBuyCoinNum = 10;
                });

        RxUtil.RxClick(coinLayout2, this)
                .subscribe(o -> {
                    setSelectChargeState(2);
                    chargeTextView.setText("确认支付：50元");
                    mBuyCoinNum = 50;
                });

        RxUtil.RxClick(coinLayout3, this)
                .subscribe(o -> {
                    setSelectChargeState(3);
                    chargeTextView.setText("确认支付：100元");
                    mBuyCoinNum = 100;
                });

        RxUtil.RxClick(coinLayout4, this)
                .subscribe(o -> {
                    setSelectChargeState(4);
                    chargeTextView.setText("确认支付：500元");
                    mBuyCoinNum = 500;
                });

        RxUtil.RxClick(coinLayout5, this)
                .subscribe(o -> {
                    setSelectChargeState(5);
                    chargeTextView.setText("确认支付：1000元");
                    mBuyCoinNum = 1000;
                });

        RxUtil.RxClick(coinLayout6, this)
                .subscribe(o -> {
                    setSelectChargeState(6);
                    chargeTextView.setText("确认支付：2000元");
                    mBuyCoinNum = 2000;
                });


        // Toggles both the checkbox image and bSelectProtocol, so the two always change together.
        RxUtil.RxClick(protocolLayout, this)
                .subscribe(o -> {
                    if (bSelectProtocol) {
                        protocolImageView.setImageResource(R.drawable.img_module_account_charge_protocol_unselected);
                        bSelectProtocol = false;
                    } else {
                        protocolImageView.setImageResource(R.drawable.img_module_account_charge_protocol_selected);
                        bSelectProtocol = true;
                    }
                });


        // 自定义
        RxTextView.textChanges(customChargeInputET)
                .as(RxLife.asOnMain(this))
                .subscribe(charSequence -> {
                    // Empty text, such as after a preset click clears the field, is skipped
                    // entirely, so the amount and button text stay as they were.
                    if (!TextUtils.isEmpty(charSequence.toString())) {
                        Logger.t(TAG).e("字符串" + charSequence.toString());
                        chargeTextView.setText("确认支付：" + charSequence + "元");
                        // If the text does not parse as an int, the amount is set to 0, which the
                        // pay click then rejects, and the listener keeps running.
                        try {
                            // Typing "25" gives mBuyCoinNum 25, the label "25艺币" and "确认支付：25元".
                            // Something too large for an int, such as "99999999999", fails to
                            // parse and ends in 0.
                            mBuyCoinNum = Integer.parseInt(charSequence.toString());
                        } catch (NumberFormatException e) {
                            Logger.t(TAG).e("onError:" + e.getMessage());
                            mBuyCoinNum = 0;
                            customChargeContentTV.setText("0艺币");
                            chargeTextView.setText("确认支付：0元");
                            setSelectChargeState(0);
                            return;
                        }
                        customChargeContentTV.setText(charSequence + "艺币");
                        // State 0 hides all preset marks but leaves the input untouched; clearing
                        // the field here would fire this listener again.
                        setSelectChargeState(0);
                    }
                }, throwable -> {
                    // After this error callback the Rx stream has ended, so later edits no longer
                    // update the amount until the screen is rebuilt.
                    Logger.t(TAG).e("onError:" + throwable.getMessage());
                    mBuyCoinNum = 0;
                    customChargeContentTV.setText("0艺币");
                    chargeTextView.setText("确认支付：0元");
                });

        // Checks run in a fixed order, agreement first, then network, then a non-zero amount; only
        // when all three pass does the method dialog open.
        RxUtil.RxClick(chargeTextView, this)
                .subscribe(o -> {
                    if (!bSelectProtocol) {
                        UIUtil.showToast(AccountChargeActivity.this, "无法充值，请确认用户协议");
                        return;
                    }

                    if (!NetworkStateUtil.isAvailable(AccountChargeActivity.this)) {
                        UIUtil.showToast(AccountChargeActivity.this, getResources().getString(R.string.no_network_view_hint));
                        return;
                    }

                    if (mBuyCoinNum == 0) {
                        UIUtil.showToast(AccountChargeActivity.this, "充值金额不能为0");
                        return;
                    }
                    showPayMethodDialog(mBuyCoinNum);

                });
    }

    /**
     * 显示支付方式
     */
    @SuppressLint("SetTextI18n")
    private void showPayMethodDialog(int coins) {
        // coins is the amount captured when the dialog was opened, not a later value of
        // mBuyCoinNum.
        new ChargeMethodDialog(this)
                .setPayCoin(coins)
                .setClickListener(payType -> {
                    // Connectivity is checked again here because the dialog can stay open while
                    // the network changes.
                    if (!NetworkStateUtil.isAvailable(AccountChargeActivity.this)) {
                        UIUtil.showToast(AccountChargeActivity.this, getResources().getString(R.string.no_network_view_hint));
                        return;
                    }

                    // payType 0 maps to "weixin" and 1 to "ali"; any other value starts no
                    // request.
                    if (payType == 0) {
                        Logger.t(TAG).e("微信支付");
                        requestCharge("weixin", coins);
                    } else if (payType == 1) {
                        Logger.t(TAG).e("支付宝支付");
                        requestCharge("ali", coins);
                    }
                }).show();
    }


    /**
     * Asks the backend for a charge order and passes the returned ChargeBean to the SDK named by
     * method.
     */
    private void requestCharge(String method, int money) {

        // 显示loading
        SpotDialog.showProgressDialog(AccountChargeActivity.this);

        // Request body: the user's openid and token from MasterUser, the amount as "coins", and
        // the method string.
        Map<String, Object> params = new HashMap<>();
        params.put("openid", MasterUser.openId());
        params.put("token", MasterUser.userToken());
        params.put("coins", money);
        params.put("method", method);


        // RxLife ties the subscription to this activity, and both the success and error callbacks
        // dismiss the loading dialog opened above.
        HttpRequest.createApiService().requestCharge(params)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(
                        result -> {
                            // 隐藏loading
                            SpotDialog.dismissProgress();

                            // The response data is only used after both the success flag and the
                            // data check pass.
                            if (result.isSuccess() && result.isHaveResponseData()) {
                                // The method string chosen by the dialog also selects the SDK
                                // here, so "weixin" and "ali" must match the values used in
                                // showPayMethodDialog.
                                if (method.equals("weixin")) {
                                    payOnWechat(result.getResponseData());
                                } else if (method.equals("ali")) {
                                    payOnAlipay(result.getResponseData());
                                }
                            } else {
                                UIUtil.showToast(AccountChargeActivity.this ,"支付请求失败："+result.getMsg());
                            }
                        },
                        throwable -> {
                            // 隐藏loading
                            SpotDialog.dismissProgress();

                            UIUtil.showToast(AccountChargeActivity.this ,"支付请求失败，请稍后重试");
                            Logger.t(TAG).e("onError:" + throwable.getMessage());
                        }
                );
    }

    //微信支付
    private void payOnWechat(ChargeBean data) {
        // Every signing field comes from the server response; only appId and extData are filled in
        // locally.
        PayReq request = new PayReq();
        request.appId = WX_APP_ID;
        request.partnerId = data.getWeChatPartnerId(); //商户号
        request.prepayId = data.getWeChatPrepayId(); //预付款ID
        request.nonceStr = data.getWechatNoncestr();
        request.timeStamp = data.getWechatTimestamp();
        request.packageValue = data.getWechatPackage();
        request.sign = data.getWechatSign();
        request.extData = "app data";
        // Hands the request to WeChat and returns without a payment result; this screen only
        // closes when onHandleBusEvent receives a success code.
        iwxapi.sendReq(request);
    }


    //支付宝支付
    private void payOnAlipay(ChargeBean data) {
        // Read on the calling thread so the worker thread only captures a final String.
        final String alipayParam = data.getAlipayParam();
        Runnable payRunnable = () -> {

            // payV2 blocks until the Alipay flow finishes, which is why it runs on its own thread
            // rather than the UI thread.
            PayTask alipay = new PayTask(AccountChargeActivity.this);
            Map<String, String> result = alipay.payV2(alipayParam, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The result map is sent to a handler created with the activity, so the result is
            // processed on the main thread, where toasts are allowed.
            mAlipyaHandler.sendMessage(msg);
        };
        // 开启一个线程
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * new Handler() with no Looper binds to the thread constructing the activity, which is why
     * handleMessage can touch the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler mAlipyaHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj is the Map<String, String> that payOnAlipay put there; the unchecked
                // cast relies on that.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String result = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Logger.t(TAG).e("支付包支付成功 结果:" + result);
                        UIUtil.showToast(AccountChargeActivity.this, "充值成功");

                        // The activity is itself subscribed to the bus, so this code comes back to
                        // onHandleBusEvent, which shows a second toast, posts 12293 and finishes.
                        BusProvider.postSimpleEvent(12307);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Logger.t(TAG).e("支付包失败 原因:" + payResult.getMemo());
                        // On any other status the memo text from Alipay is shown, and the screen
                        // stays open so the user can retry.
                        UIUtil.showToast(AccountChargeActivity.this, payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 充值金额选中状态
     * @param state 选中项，0 表示自定义金额
     */
    private void setSelectChargeState(int state) {
        // Values outside 0 to 6 change nothing. Every branch from 1 to 6 also resets the custom
        // label and clears the input, so only one way of choosing an amount is active at a time.
        if (state == 0) {
            coinSelect1.setVisibility(View.GONE);
            coinSelect2.setVisibility(View.GONE);
            coinSelect3.setVisibility(View.GONE);
            coinSelect4.setVisibility(View.GONE);
            coinSelect5.setVisibility(View.GONE);
            coinSelect6.setVisibility(View.GONE);

        } else if (state == 1) {
            coinSelect1.setVisibility(View.VISIBLE);
            coinSelect2.setVisibility(View.GONE);
            coinSelect3.setVisibility(View.GONE);
            coinSelect4.setVisibility(View.GONE);
            coinSelect5.setVisibility(View.GONE);
            coinSelect6.setVisibility(View.GONE);

            customChargeContentTV.setText("0艺币");
            customChargeInputET.setText("");

        } else if(state==2) {
            coinSelect1.setVisibility(View.GONE);
            coinSelect2.setVisibility(View.VISIBLE);
            coinSelect3.setVisibility(View.GONE);
            coinSelect4.setVisibility(View.GONE);
            coinSelect5.setVisibility(View.GONE);
            coinSelect6.setVisibility(View.GONE);

            customChargeContentTV.setText("0艺币");
            customChargeInputET.setText("");

        } else if(state==3) {
            coinSelect1.setVisibility(View.GONE);
            coinSelect2.setVisibility(View.GONE);
            coinSelect3.setVisibility(View.VISIBLE);
            coinSelect4.setVisibility(View.GONE);
            coinSelect5.setVisibility(View.GONE);
            coinSelect6.setVisibility(View.GONE);

            customChargeContentTV.setText("0艺币");
            customChargeInputET.setText("");

        } else if (state==4){
            coinSelect1.setVisibility(View.GONE);
            coinSelect2.setVisibility(View.GONE);
            coinSelect3.setVisibility(View.GONE);
            coinSelect4.setVisibility(View.VISIBLE);
            coinSelect5.setVisibility(View.GONE);
            coinSelect6.setVisibility(View.GONE);

            customChargeContentTV.setText("0艺币");
            customChargeInputET.setText("");

        } else if (state == 5) {
            coinSelect1.setVisibility(View.GONE);
            coinSelect2.setVisibility(View.GONE);
            coinSelect3.setVisibility(View.GONE);
            coinSelect4.setVisibility(View.GONE);
            coinSelect5.setVisibility(View.VISIBLE);
            coinSelect6.setVisibility(View.GONE);

            customChargeContentTV.setText("0艺币");
            customChargeInputET.setText("");

        } else if (state == 6) {
            coinSelect1.setVisibility(View.GONE);
            coinSelect2.setVisibility(View.GONE);
            coinSelect3.setVisibility(View.GONE);
            coinSelect4.setVisibility(View.GONE);
            coinSelect5.setVisibility(View.GONE);
            coinSelect6.setVisibility(View.VISIBLE);

            customChargeContentTV.setText("0艺币");
            customChargeInputET.setText("");
        }

    }

    /**
     * Reacts only to codes 12306 and 12307; any other bus event is ignored, and the screen stays
     * open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleBusEvent(BusMessageEvent event) {
        if (event.getMessageCode() == 12306
                || event.getMessageCode() == 12307) {
            // 微信支付成功回调 or 支付宝成功回调
            UIUtil.showToast(AccountChargeActivity.this, "支付成功");

            // Posts 12293 to other subscribers before closing, so they learn the recharge
            // succeeded.
            BusProvider.postSimpleEvent(12293);
            finish();
        }
    }

    /**
     * Unregisters after the base teardown, matching the register call in setupLayoutView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unRegister(this);
    }
}
