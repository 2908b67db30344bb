/*
 * Screen that links a phone number to a third-party platform account and then logs the user in.
 * The user picks a country code, requests an SMS verification code, types the code and taps bind.
 * The bind request sends phone, country code and code together with the platform type and account
 * injected from the intent. A success stores the returned user id, open id and token in
 * MasterUser, posts a bus event and closes the screen. A 60-second countdown blocks the resend
 * button after each successful code request. mCurrentPhoneCountryCode, requestVerifyCodeTimes and
 * mTimerCount are shared between the click handlers, the network callbacks and the timer.
 */
package cn.sl.module_account.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.EncryptUtil;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.AccountLoginBean;
import cn.sl.lib_resource.countryPicker.CountryPicker;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_account.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import qiu.niorgai.StatusBarCompat;

/**
 * Callers open this screen by this route and pass the platformAccount and platformType extras that
 * requestPhoneNumLogin forwards to the server.
 */
@Route(path = "/moduleAccount/LoggingAccountBindPhone/activity")
public class AccountLoggingBindPhoneActivity extends EkuBaseActivity {
    private static final String TAG = AccountLoggingBindPhoneActivity.class.getSimpleName();

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_icon)
    ImageView ivTitleIcon;
    @BindView(R.id.left_image)
    ImageView leftImage;

    @BindView(R.id.phoneNumET)
    EditText phoneNumET;
    @BindView(R.id.verifyCodeET)
    EditText verifyCodeET;
    @BindView(R.id.bindTV)
    TextView bindTV;

    @BindView(R.id.countryCodePickerLayout)
    View countryCodePickerLayout;
    @BindView(R.id.countryCodeTV)
    TextView countryCodeTV;
    @BindView(R.id.getVerifyCodeTV)
    TextView getVerifyCodeTV;
    /**
     * The countdown currently driving the resend button. It is replaced after each successful code
     * request and cancelled in onDestroy, so at most one runs at a time.
     */
    private TimeCount mTimerCount;

    /**
     * Filled by injection in setupLayoutView and sent as the "account" parameter. If the extra is
     * missing, null goes into the request map.
     */
    @Autowired(name = "platformAccount")
    String mPlatformAccount = null;
    /**
     * Filled the same way and sent as the "plat" parameter of the bind request.
     */
    @Autowired(name = "platformType")
    String mPlatformType = null;

    /**
     * Dialling code sent as "nc" in both requests. The phone-format check runs only while it is
     * 86. The country picker overwrites it.
     */
    private int mCurrentPhoneCountryCode = 86;
    /**
     * Counts successful code requests, so the first success shows a "sent" toast and later ones a
     * "requested again" toast.
     */
    private int requestVerifyCodeTimes = 0;


    /**
     * Runs before the layout is set: it switches the status bar to light mode and paints it white.
     */
    @Override
    public void beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_module_account_bind_phone;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        // Injection has to happen here, before any click can reach requestPhoneNumLogin, because
        // that method reads mPlatformType and mPlatformAccount.
        ARouter.getInstance().inject(this);

        tvTitle.setVisibility(View.VISIBLE);
        ivTitleIcon.setVisibility(View.GONE);
        leftImage.setVisibility(View.VISIBLE);
        tvTitle.setText("绑定手机");

        bindTV.setClickable(false);

        bindListeners();
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void bindListeners() {
        // Keeps the bind button's clickable state and background in step with whether the
        // verification-code field is empty.
        verifyCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the code field is checked here. The phone field is validated again when
                // bind is tapped.
                if (TextUtils.isEmpty(s.toString())) {
                    bindTV.setClickable(false);
                    bindTV.setBackground(ContextCompat.getDrawable(AccountLoggingBindPhoneActivity.this, R.drawable.selector_login_button_bg_alpha));
                } else {
                    bindTV.setClickable(true);
                    bindTV.setBackground(ContextCompat.getDrawable(AccountLoggingBindPhoneActivity.this, R.drawable.selector_login_button_bg_normal));
                }
            }
        });


        final AccountLoggingBindPhoneActivity activity = this;
        // throttleFirst lets through the first click in each one-second window and drops the rest,
        // so a double tap cannot fire twice.
        RxView.clicks(leftImage)
                .throttleFirst(1, TimeUnit.SECONDS)// 1秒钟内只允许点击1次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // If this is the last activity in its task, finishing alone would leave no
                    // screen, so the main page is opened. Otherwise finishing returns to the
                    // previous screen.
                    if (activity.isTaskRoot()) {
                        activity.finish();
                        ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
                    } else {
                        activity.finish();
                    }
                });

        RxView.clicks(bindTV)
                .throttleFirst(1, TimeUnit.SECONDS)// 1秒钟内只允许点击1次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The checks run in this order: connectivity, empty phone, phone format, empty
                    // code. Each failure shows a toast and stops without a request.
                    if (!NetworkStateUtil.isAvailable(activity)) {
                        UIUtil.showToast(activity, getResources().getString(R.string.no_network_view_hint));
                        return;
                    }

                    String phoneNum = phoneNumET.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        UIUtil.showToast(activity, "未输入手机号");
                        return;
                    }
                    // The format check applies only to code 86. For example, after picking 44, any
                    // non-empty number passes.
                    if (mCurrentPhoneCountryCode == 86 && !StringUtil.isPhoneNumber(phoneNum)) {
                        UIUtil.showToast(activity, "手机号码不正确");
                        return;
                    }

                    String verifyCode = verifyCodeET.getText().toString().trim();
                    if (TextUtils.isEmpty(verifyCode)) {
                        UIUtil.showToast(activity, "请输入验证码");
                        return;
                    }

                    // Being on mobile data only shows a warning; the request still goes out.
                    if (NetworkStateUtil.isMobile()) {
                        UIUtil.showToast(activity, "正在使用移动网络");
                    }

                    // The code is read and trimmed again, which gives the same value as verifyCode
                    // above.
                    requestPhoneNumLogin(phoneNum, mCurrentPhoneCountryCode, verifyCodeET.getText().toString().trim());
                });


        // Uses the same network and phone checks as bind but needs no code. The countdown disables
        // this button while it runs.
        RxView.clicks(getVerifyCodeTV)
                .throttleFirst(1, TimeUnit.SECONDS)// 1秒钟内只允许点击1次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (!NetworkStateUtil.isAvailable(activity)) {
                        UIUtil.showToast(activity, getResources().getString(R.string.no_network_view_hint));
                        return;
                    }

                    String phoneNum = phoneNumET.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        UIUtil.showToast(activity, "未输入手机号");
                        return;
                    }
                    if (mCurrentPhoneCountryCode == 86 && !StringUtil.isPhoneNumber(phoneNum)) {
                        UIUtil.showToast(activity, "手机号码不正确");
                        return;
                    }

                    if (NetworkStateUtil.isMobile()) {
                        UIUtil.showToast(activity, "正在使用移动网络");
                    }

                    requestVerifyCode(phoneNum, mCurrentPhoneCountryCode);
                });


        RxView.clicks(countryCodePickerLayout)
                .throttleFirst(1, TimeUnit.SECONDS)// 1秒钟内只允许点击1次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The callback updates both the visible "+code" label and
                    // mCurrentPhoneCountryCode. Closing the picker without a choice leaves both as
                    // they were.
                    CountryPicker countryPicker = CountryPicker.newInstance(null, country -> {
                        Logger.t(TAG).e("选择国家 name:" + country.name + "|code:" + country.code);
                        countryCodeTV.setText("+" + country.code);
                        mCurrentPhoneCountryCode = country.code;
                    });
                    countryPicker.show(getSupportFragmentManager(), "country");
                });
    }

    /**
     * Sends phone and "nc" while a progress dialog is shown. RxLife ties the subscription to this
     * activity's lifecycle, so results arrive on the main thread only while the activity is alive.
     */
    private void requestVerifyCode(String phoneNum, int countryCode) {
        SpotDialog.showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("nc", countryCode);
        final AccountLoggingBindPhoneActivity activity = this;
        HttpRequest.createApiService().requestVerifyCode(params)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    Logger.t(TAG).e("请求验证码结果:" + new Gson().toJson(result));
                    SpotDialog.dismissProgress();

                    // Status 0 is the success branch. The success counter goes up and a fresh
                    // 60000 ms countdown starts, ticking every 1000 ms.
                    if (result.getStatusCode() == 0) {
                        if (requestVerifyCodeTimes == 0) {
                            UIUtil.showToast(activity, "验证码发送成功");
                        } else {
                            UIUtil.showToast(activity, "再次获取验证码");
                        }

                        requestVerifyCodeTimes++;
                        // The old timer is cancelled first so two timers never both write the
                        // button label.
                        if (mTimerCount != null) {
                            mTimerCount.cancel();
                            mTimerCount = null;
                        }
                        mTimerCount = new TimeCount(60000, 1000);
                        mTimerCount.start();
                    } else if (result.getStatusCode() == 1) {
                        UIUtil.showToast(activity, "手机号码不可用");
                    } else if (result.getStatusCode() == 2) {
                        UIUtil.showToast(activity, "发送次数超出");
                    } else {
                        UIUtil.showToast(activity, "请求验证码失败，请稍后重试");
                    }
                }, throwable -> {
                    // The dialog is dismissed on both paths. The message depends on whether the
                    // network is reachable when the error arrives.
                    SpotDialog.dismissProgress();
                    if (NetworkStateUtil.isAvailable(activity)) {
                        UIUtil.showToast(activity, "请求验证码失败，请稍后重试");
                    } else {
                        UIUtil.showToast(activity, "网络连接失败，请重试");
                    }
                });
    }


    /**
     * Performs the bind-and-login call, which combines the phone credentials with the platform
     * identity received through the intent.
     */
    private void requestPhoneNumLogin(String phoneNum, int countryCode, String verifyCode) {
        SpotDialog.showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("nc", countryCode);
        params.put("code", verifyCode);
        params.put("plat", mPlatformType);
        params.put("account", mPlatformAccount);

        Logger.t(TAG).e("手机号绑定请求数据:" + new Gson().toJson(params));

        final AccountLoggingBindPhoneActivity activity = this;
        HttpRequest.createApiService().requestPhoneNumLogin(params)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    SpotDialog.dismissProgress();
                    // On status 0 the user id, open id and token are saved to MasterUser before
                    // afterLoginSuccess finishes the activity.
                    if (result.getStatusCode() == 0) {
                        Logger.t(TAG).e("手机号登录成功");

                        AccountLoginBean loginData = result.getResponseData();
                        MasterUser.setUserId(loginData.getUserId());
                        MasterUser.setOpenId(loginData.getOpenId());
                        MasterUser.setUserToken(loginData.getToken());

                        // The derived password is the MD5 of the user id's decimal string; for
                        // example, user id 123 hashes "123".
                        String rongIMID = String.valueOf(loginData.getUserId());
                        String rongIMPW = EncryptUtil.md5Encode(rongIMID);

                        afterLoginSuccess(String.valueOf(loginData.getUserId()), rongIMPW);

                        // Tags crash reports with the logged-in user id.
                        CrashReport.setUserId(activity, loginData.getUserId() + "");
                    } else if (result.getStatusCode() == 1) {
                        UIUtil.showToast(activity, "手机号不能为空");
                    } else if (result.getStatusCode() == 2) {
                        UIUtil.showToast(activity, "验证码不能为空");
                    } else if (result.getStatusCode() == 3) {
                        UIUtil.showToast(activity, "无效验证");
                    } else if (result.getStatusCode() == 4) {
                        UIUtil.showToast(activity, "验证码已经过期");
                    } else if (result.getStatusCode() == 5) {
                        UIUtil.showToast(activity, "验证码不正确");
                    } else if (result.getStatusCode() == 6) {
                        UIUtil.showToast(activity, "该手机号已被绑定");
                    } else {
                        UIUtil.showToast(activity, result.getMsg());
                    }
                }, throwable -> {
                    SpotDialog.dismissProgress();
                    Logger.t(TAG).e("手机号绑定onError:" + throwable.getMessage());
                    UIUtil.showToast(activity, "手机号绑定失败，请稍后再重试");
                });
    }


    /**
     * 登录成功后
     */
    private void afterLoginSuccess(String userName, String password) {
        // Posts simple event 4096 for other subscribers to learn of the login. It then leaves the
        // screen using the same task-root rule as the back button.
        BusProvider.postSimpleEvent(4096);

        if (this.isTaskRoot()) {
            finish();
            ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
        } else {
            finish();
        }
    }


    /**
     * 倒计时计时器
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Clickable is forced off on every tick. The label shows whole seconds by integer
            // division; for example, 45300 ms left shows "45 s".
            getVerifyCodeTV.setClickable(false);
            getVerifyCodeTV.setText(millisUntilFinished / 1000 + " s后重发");
        }

        @Override
        public void onFinish() {
            // Re-enables the resend button once the 60 seconds run out.
            getVerifyCodeTV.setClickable(true);
            getVerifyCodeTV.setText("再次获取验证码");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the timer so no tick touches the views after the activity is destroyed.
        if (mTimerCount != null) {
            mTimerCount.cancel();
            mTimerCount = null;
        }
    }

}
