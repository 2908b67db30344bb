/*
 * Screen where a user enters a phone number, may pick a country code, requests an SMS verification
 * code, then submits that code to bind the phone to the account. Click streams on the close, bind,
 * get-code and country-picker views each validate input and hand off to one of two request
 * methods. Those methods show a progress dialog, call HttpRequestHelper with the stored user token
 * and openId, and report the returned status as a toast. A successful code request starts a
 * 60-second TimeCount that locks and relabels the get-code view, and onDestroy cancels it. The
 * chosen country code is kept in one field that both request paths read.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_resource.countryPicker.CountryPicker;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_account.R;
import cn.sl.module_account.R2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import qiu.niorgai.StatusBarCompat;

/**
 * 有赞绑定手机号页面
 */
@Route(path = "/moduleAccount/YouZanBindPhone/activity")
public class AccountYouzanBindPhoneActivity extends EkuBaseActivity {

    /**
     * Tag passed to Logger.t for every log line on this screen.
     */
    private static final String TAG = AccountYouzanBindPhoneActivity.class.getSimpleName();
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.left_image)
    ImageView leftImage;
    @BindView(R2.id.phoneNumET)
    EditText phoneNumET;
    @BindView(R2.id.countryCodeTV)
    TextView countryCodeTV;
    @BindView(R2.id.countryCodePickerLayout)
    LinearLayout countryCodePickerLayout;
    @BindView(R2.id.verifyCodeET)
    EditText verifyCodeET;
    @BindView(R2.id.getVerifyCodeTV)
    TextView getVerifyCodeTV;
    @BindView(R2.id.bindTV)
    TextView bindTV;

    /**
     * Resend countdown; at most one exists, because each successful code request cancels the old
     * one before starting another, and onDestroy cancels it so it cannot update views after the
     * screen is gone.
     */
    private TimeCount mTimerCount;

    /**
     * Dialling code for the entered number, 86 until the picker reports another; the number's
     * format is checked with StringUtil.isPhoneNumber only while this is 86.
     */
    private int mCurrentPhoneCountryCode = 86;


    @Override
    public void beforeOnSetContentView() {
        // Status bar styling is applied before the content view is set: dark icons on a white bar.
        StatusBarUtil.StatusBarLightMode(AccountYouzanBindPhoneActivity.this, true);
        StatusBarCompat.setStatusBarColor(AccountYouzanBindPhoneActivity.this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_module_youzan_bind_phone;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        tvTitle.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.VISIBLE);
        
        bindTV.setText("绑定手机号码");

        // The bind view starts unclickable; the watcher below changes this once the code field has
        // text.
        bindTV.setClickable(false);

        bindListeners();
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void bindListeners() {
        verifyCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clickability and background follow only the code field: empty text gives the
                // alpha background, any text the normal one, so editing the phone number alone
                // never changes them.
                if (TextUtils.isEmpty(editable.toString())) {
                    bindTV.setClickable(false);
                    bindTV.setBackground(ContextCompat.getDrawable(AccountYouzanBindPhoneActivity.this, R.drawable.selector_login_button_bg_alpha));
                } else {
                    bindTV.setClickable(true);
                    bindTV.setBackground(ContextCompat.getDrawable(AccountYouzanBindPhoneActivity.this, R.drawable.selector_login_button_bg_normal));
                }
            }
        });
        
        //关闭
        RxView.clicks(leftImage).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            //关闭
            finish();
        });
        
        //绑定
        RxView.clicks(bindTV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // Checks run in order (network, phone present, phone format, code present) and the
            // first failure toasts and ends this click; throttleFirst upstream drops repeat taps
            // within one second.
            if (!NetworkStateUtil.isAvailable(AccountYouzanBindPhoneActivity.this)) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, AccountYouzanBindPhoneActivity.this.getResources().getString(R.string.no_network_view_hint));
                return;
            }

            String phoneNum = phoneNumET.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "请输入手机号");
                return;
            }

            if (mCurrentPhoneCountryCode == 86 && !StringUtil.isPhoneNumber(phoneNum)) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "请输入正确手机号");
                return;
            }

            String verifyCode = verifyCodeET.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "请输入验证码");
                return;
            }

            // Mobile data only triggers a notice; the bind request is still sent.
            if (NetworkStateUtil.isMobile()) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "正在使用移动网络");
            }
            requestBindPhone(phoneNum, mCurrentPhoneCountryCode, verifyCodeET.getText().toString().trim());
        });

        //获取验证码
        RxView.clicks(getVerifyCodeTV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // Same checks as the bind click, minus the verification code, which the user does not
            // have yet.
            if (!NetworkStateUtil.isAvailable(AccountYouzanBindPhoneActivity.this)) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, AccountYouzanBindPhoneActivity.this.getResources().getString(R.string.no_network_view_hint));
                return;
            }

            String phoneNum = phoneNumET.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "请输入手机号");
                return;
            }

            if (mCurrentPhoneCountryCode == 86 && !StringUtil.isPhoneNumber(phoneNum)) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "请输入正确手机号");
                return;
            }

            if (NetworkStateUtil.isMobile()) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "正在使用移动网络");
            }

            requestVerifyCode(phoneNum, mCurrentPhoneCountryCode);
        });

        //选择国家码
        RxView.clicks(countryCodePickerLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // The callback updates both the shown label and the field read by later requests, e.g.
            // choosing code 1 shows "+1" and stops the format check.
            CountryPicker picker = CountryPicker.newInstance(null, country -> {
                Logger.t(TAG).e("选择国家 name:" + country.name + "|code:" + country.code);
                countryCodeTV.setText("+" + country.code);
                mCurrentPhoneCountryCode = country.code;
            });
            picker.show(AccountYouzanBindPhoneActivity.this.getSupportFragmentManager(), "country");
        });
    }


    /**
     * 获取验证码
     */
    private void requestVerifyCode(String phoneNum, int countryCode) {
        // The dialog is dismissed in both the success and error branches below.
        SpotDialog.showProgressDialog(AccountYouzanBindPhoneActivity.this);

        // RxLife.asOnMain delivers the result on the main thread, tied to this activity's
        // lifecycle.
        HttpRequestHelper.loginedAccountRequestBindPhoneVerifyCode(phoneNum, countryCode, MasterUser.userToken(), MasterUser.openId()).as(RxLife.asOnMain(AccountYouzanBindPhoneActivity.this)).subscribe(result -> {
            Logger.t(TAG).e("请求验证码结果:" + new Gson().toJson(result));
            SpotDialog.dismissProgress();
            // Status 0 means the code was sent; 1 to 4 map to fixed messages; any other status
            // shows the server's own msg.
            if (result.getStatusCode() == 0) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "已发送验证码，请注意查收");

                // The old timer is cancelled first so two countdowns never write to the same view.
                if (mTimerCount != null) {
                    mTimerCount.cancel();
                    mTimerCount = null;
                }

                // 60000 ms in total, ticking every 1000 ms.
                mTimerCount = new TimeCount(60000, 1000);
                mTimerCount.start();
            } else if (result.getStatusCode() == 1) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "手机号码不可用");
            } else if (result.getStatusCode() == 2) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "发送次数超出");
            } else if (result.getStatusCode() == 3) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "发送失败");
            } else if (result.getStatusCode() == 4) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "手机号已经注册");
            } else {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, result.getMsg());
            }
        }, e -> {
            SpotDialog.dismissProgress();
            UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "请求验证码失败，请稍后重试");
        });
    }


    /**
     * (有赞)手机绑定
     */
    private void requestBindPhone(String phoneNum, int countryCode, String verifyCode) {
        SpotDialog.showProgressDialog(AccountYouzanBindPhoneActivity.this);
        // The code sent is the trimmed text read when the bind click was handled.
        HttpRequestHelper.loginedAccountRequestBindPhone(phoneNum, countryCode, verifyCode, MasterUser.userToken(), MasterUser.openId()).as(RxLife.asOnMain(AccountYouzanBindPhoneActivity.this)).subscribe(result -> {
            SpotDialog.dismissProgress();
            // Only status 0 marks the user as bound, sets the result and closes the screen; other
            // statuses leave the screen open.
            if (result.getStatusCode() == 0) {
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "绑定手机号成功");

                //更新用户绑定状态并返回结果
                MasterUser.setUserBindPhone(true);
                // Result code 13107 is what the caller receives; no Intent data is attached.
                AccountYouzanBindPhoneActivity.this.setResult(13107);

                finish();
            } else {
                Logger.t(TAG).e("手机号绑定status:" + result.getStatusCode());
                UIUtil.showToast(AccountYouzanBindPhoneActivity.this, result.getMsg());
            }
        }, e -> {
            // Network or parsing errors end here; the screen stays open so the user can retry.
            SpotDialog.dismissProgress();
            Logger.t(TAG).e("手机号绑定onError:" + e.getMessage());
            UIUtil.showToast(AccountYouzanBindPhoneActivity.this, "手机号绑定失败，请稍后再重试");
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so it cannot fire onTick or onFinish on a destroyed activity.
        if (mTimerCount != null) {
            mTimerCount.cancel();
            mTimerCount = null;
        }
    }

    /**
     * 验证码获取按钮
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the view unclickable and shows whole seconds left, rounded down:
            // 45500 ms left gives "45 s后重发".
            getVerifyCodeTV.setClickable(false);
            getVerifyCodeTV.setText(millisUntilFinished / 1000 + " s后重发");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Resend becomes clickable again once the 60 seconds have run out.
            getVerifyCodeTV.setClickable(true);
            getVerifyCodeTV.setText("再次获取验证码");
        }
    }

}
