/*
 * Runs the login screen: phone number plus SMS code, an account-and-password dialog, WeChat or QQ
 * authorisation through UMeng, and an artree-account screen started for a result, with a looping
 * intro video behind the form. Each successful path stores the user id, open id and token in
 * MasterUser and tags Bugly crash reports with the id. It then fetches user info to record whether
 * a phone is bound, and ends in afterLoginSuccess, which posts a bus event, refreshes name and
 * avatar in the background and closes the screen. Verification-code and third-party requests go
 * through LoginPresenter, which answers on the LoginContract.View callbacks further down; phone
 * and account logins call the HTTP layer directly. The shared progress dialog is shown when a
 * request starts and dismissed in the callbacks that end a flow.
 */
package cn.sl.module_account.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.BaseApplication;
import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.AccountLoginBean;
import cn.sl.lib_component.UserInfoBean;
import cn.sl.lib_resource.countryPicker.CountryPicker;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_account.R;
import cn.sl.module_account.R2;
import cn.sl.module_account.contract.LoginContract;
import cn.sl.module_account.fragment.LoginWithAccountDialogFragment;
import cn.sl.module_account.presenter.LoginPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.pili.pldroid.player.widget.PLVideoView;
import com.rxjava.rxlife.RxLife;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/moduleAccount/Login/activity")
public class AccountLoginActivity extends EkuBaseActivity implements LoginContract.View {

    /**
     * Used as the tag for both Logger and LogUtils output from this screen.
     */
    final static String TAG = AccountLoginActivity.class.getSimpleName();

    @BindView(R2.layout.activity_order_detail)
    View backIV;

    @BindView(R2.layout.layout_item_user_space_product)
    TextView countryCodeTV;
    @BindView(R2.layout.layout_item_user_course_list_child)
    View countryCodePickerLayout;
    @BindView(R2.id.id_verify_code_et)
    EditText verifyCodeET;
    @BindView(R2.id.id_get_verify_code_tv)
    TextView getVerifyCodeTV;
    @BindView(R2.id.id_phone_num_et)
    EditText phoneNumET; //手机号
    @BindView(R2.id.id_login_protocol_checkbox)
    CheckBox protocolCheckbox;
    @BindView(R2.id.id_login_tv)
    TextView loginTV;

    @BindView(R2.id.id_login_with_account_tv)
    View loginWithAccountTV; //用账号登录

    @BindView(R2.id.iv_login_other_method_wechat)
    ImageView loginWithWechatIV;
    @BindView(R2.id.iv_login_other_method_qq)
    ImageView loginWithQQIV;
    @BindView(R2.id.iv_login_other_method_artree)
    ImageView loginWithArtreeIV;

    @BindView(R2.id.id_login_protocol_1_text_view)
    TextView idProtocolText1;
    @BindView(R2.id.id_login_protocol_2_text_view)
    TextView idProtocolText2;
    @BindView(R2.id.id_login_protocol_layout)
    LinearLayout idProtocolLayout;

    @BindView(R2.id.id_pl_video_view)
    PLVideoView id_pl_video_view;

    /**
     * Updated only by the country picker callback. Only code 86 gets the StringUtil.isPhoneNumber
     * format check, in both the login and the verify-code handlers; for any other code a non-empty
     * number is enough.
     */
    private int mCurrentPhoneCountryCode = 86; //默认国家码中国
    /**
     * Created first in setupLayoutView with this activity as its view, so it exists before any
     * click handler or callback can use it.
     */
    private LoginContract.Presenter mPresenter;

    /**
     * Incremented only when the server answers status 0, so a failed send leaves the next success
     * toast unchanged.
     */
    private int requestVerifyCodeTimes = 0; //请求验证码的次数,首次请求成功需提示：[验证码发送成功]，后续成功更新UI

    /**
     * The running resend countdown. It is replaced after every successful send and cancelled in
     * onDestroy, so its ticks never write to the views once the activity is gone.
     */
    private TimeCount mTimerCount;

    @Override
    public int layoutId() {
        return R.layout.activity_module_account_login;
    }

    @SuppressLint("CheckResult")
    @Override
    public void setupLayoutView(Bundle bundle) {
        // Order matters: initViews configures the video view (aspect and looping) before
        // playIntroVideo may start playback.
        mPresenter = new LoginPresenter(this);
        immersionLayout();
        initViews();
        playIntroVideo();
    }

    /**
     * 播放视频动画
     */
    @SuppressLint("CheckResult")
    private void playIntroVideo() {
        AccountLoginActivity activity = this;
        // The intro clip is read from the root of external storage. It plays only if the file
        // exists and the runtime read permission is granted; a missing file is only logged, and
        // the video view stays empty.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eku_login_intro.mp4";
        File file = new File(path);
        if (file.exists()) {
            // RxPermissions asks at runtime and emits true only when the permission is granted, so
            // a denial simply skips playback.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            LogUtils.log("视频存在");
                            LogUtils.log("地址:" + path);
                            activity.id_pl_video_view.setVideoPath(path);
                            activity.id_pl_video_view.start();
                        }
                    });
        } else {
            LogUtils.log("本地视频不存在");
        }
    }

    @Override
    public void beforeOnSetContentView() {
    }

    /**
     * 沉浸式布局处理
     */
    private void immersionLayout() {
        // Status bar colour and these layout flags need API 21 or later; with them the content is
        // laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActionBar actionBar = getSupportActionBar();
        // The theme may supply no action bar, hence the null check; when one exists it is hidden
        // on every API level.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void initViews() {
        id_pl_video_view.setDisplayAspectRatio(2);
        // Set before playIntroVideo calls start, so the intro clip repeats for as long as the
        // screen is visible.
        id_pl_video_view.setLooping(true);

        loginTV.setClickable(false);

        AccountLoginActivity activity = this;

        // Switches the login button's clickability and background with the content of the code
        // field, so it looks active only once a code is typed.
        verifyCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The raw text is checked without trimming. A code field holding only "   "
                // therefore shows the active button, but the login handler trims it and answers
                // with the enter-code toast.
                if (!TextUtils.isEmpty(s.toString())) {
                    loginTV.setClickable(true);
                    loginTV.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_login_button_bg_normal));
                } else {
                    loginTV.setClickable(false);
                    loginTV.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_login_button_bg_alpha));
                }
            }
        });

        RxView.clicks(backIV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // When this activity is the task root, finishing alone would leave nothing
                    // behind it, so the main page is opened through ARouter; otherwise finish
                    // returns to the previous screen.
                    if (activity.isTaskRoot()) {
                        activity.finish();
                        //跳转主页
                        ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
                    } else {
                        activity.finish();
                    }
                });

        //登录按钮
        RxView.clicks(loginTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Checks run in a fixed order: empty number, number format (country 86 only),
                    // empty code, protocol checkbox. For example, "12345" stops at the format
                    // toast under +86 but passes on to the code check under +44.
                    String phoneNum = phoneNumET.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        UIUtil.showToast(activity, "未输入手机号");
                    } else {
                        if (mCurrentPhoneCountryCode == 86 && !StringUtil.isPhoneNumber(phoneNum)) {
                            UIUtil.showToast(activity, "输入的手机号码不正确");
                        } else {
                            if (TextUtils.isEmpty(verifyCodeET.getText().toString().trim())) {
                                UIUtil.showToast(activity, "请输入验证码");
                            } else {
                                //判断是否移动网络
                                if (NetworkStateUtil.isMobile()) {
                                    UIUtil.showToast(activity, "正在使用移动网络");
                                }
                                // The agreement checkbox is tested last, so the request is sent
                                // only once every field is valid and the box is ticked.
                                if (!protocolCheckbox.isChecked()) {
                                    UIUtil.showToast(activity, getResources().getString(R.string.check_protocol_tip_text));
                                } else {
                                    loginWithPhoneNum(phoneNum, mCurrentPhoneCountryCode, verifyCodeET.getText().toString().trim());
                                }
                            }
                        }
                    }
                });

        RxView.clicks(countryCodePickerLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The picker callback updates both the label and the stored code, so they stay
                    // in step; for example, choosing code 44 shows "+44" and the next validation
                    // skips the 86-only format check.
                    CountryPicker countryPicker = CountryPicker.newInstance(null, country -> {
                        Logger.t(TAG).e("选择国家 name:" + country.name + "|code:" + country.code);
                        activity.countryCodeTV.setText("+" + country.code);
                        activity.mCurrentPhoneCountryCode = country.code;
                    });
                    countryPicker.show(this.getSupportFragmentManager(), "country");
                });

        //微信登录
        RxView.clicks(loginWithWechatIV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Same agreement gate as the phone login. The dialog is shown before
                    // authorization, which dismisses it again if the client app is not installed.
                    if (!protocolCheckbox.isChecked()) {
                        UIUtil.showToast(activity, getResources().getString(R.string.check_protocol_tip_text));
                    } else {
                        SpotDialog.showProgressDialog(activity);
                        Logger.t(TAG).e("[微信登录]");
                        authorization(SHARE_MEDIA.WEIXIN);
                    }
                });

        //QQ登录
        RxView.clicks(loginWithQQIV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (!protocolCheckbox.isChecked()) {
                        UIUtil.showToast(activity, getResources().getString(R.string.check_protocol_tip_text));
                    } else {
                        SpotDialog.showProgressDialog(activity);
                        Logger.t(TAG).e("[QQ登录]");
                        authorization(SHARE_MEDIA.QQ);
                    }
                });

        RxView.clicks(getVerifyCodeTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Unlike the login button, this handler checks network availability first,
                    // before looking at the number.
                    if (!NetworkStateUtil.isAvailable(activity)) {
                        UIUtil.showToast(activity, getResources().getString(R.string.no_network_view_hint));
                    } else {
                        String phoneNum = phoneNumET.getText().toString().trim();
                        if (TextUtils.isEmpty(phoneNum)) {
                            UIUtil.showToast(activity, "请输入手机号");
                        } else {
                            if (mCurrentPhoneCountryCode == 86 && !StringUtil.isPhoneNumber(phoneNum)) {
                                UIUtil.showToast(activity, "请输入正确手机号");
                            } else {
                                //判断是否移动网络
                                if (NetworkStateUtil.isMobile()) {
                                    UIUtil.showToast(activity, "正在使用移动网络");
                                }
                                // requestVerifyCode shows the progress dialog;
                                // responseLoginVerifyCodeSuccess or
                                // responseLoginVerifyCodeException dismisses it.
                                requestVerifyCode(phoneNum, mCurrentPhoneCountryCode);
                            }
                        }
                    }
                });

        RxUtil.RxClick(loginWithAccountTV, this).subscribe(o -> {
            activity.showLoginWithAccountDialog(); //显示登录弹框
        });


        //提树登录
        RxUtil.RxClick(loginWithArtreeIV, this).subscribe(o -> {
            LogUtils.log(TAG, "提树账号登录");
            // Request code 546. onActivityResult reacts to result code 546, so the started screen
            // must finish with that value for the login to complete here.
            RouterUtil.toLoginByArtreeAccountForResult(activity, 546);
        });

        RxUtil.RxClick(idProtocolLayout, this).subscribe(o -> {
            // Tapping anywhere on the agreement row toggles the checkbox, not just the box itself.
            activity.protocolCheckbox.setChecked(!protocolCheckbox.isChecked());
        });
        RxUtil.RxClick(idProtocolText1, this).subscribe(o -> {
            // Opens the service agreement in the H5 preview screen with the given title; the next
            // handler does the same for the privacy policy.
            RouterUtil.toH5PreviewActivity("http://cdn.vendor.example/Agreement/service.html",
                    "乐知用户协议");
        });
        RxUtil.RxClick(idProtocolText2, this).subscribe(o -> {
            RouterUtil.toH5PreviewActivity("http://cdn.vendor.example/Agreement/privacy.html",
                    "隐私政策");
        });
    }

    /**
     * 请求验证码
     *
     * @param account  手机号
     * @param areaCode 国家区号
     */
    private void requestVerifyCode(String account, int areaCode) {
        // Dialog first, then the presenter call; the presenter's response callbacks close the
        // dialog.
        SpotDialog.showProgressDialog(this);
        mPresenter.requestLoginVerifyCode(account, areaCode);
    }

    //===================================
    //                手机号登录
    //===================================
    private void loginWithPhoneNum(String phoneNum, int nationCode, String vcode) {
        SpotDialog.showProgressDialog(this);
        // Form fields for requestPhoneNumLogin: number, numeric country code, SMS code and push
        // token, plus the device brand when it is known.
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phoneNum);
        param.put("nc", nationCode);
        param.put("code", vcode); //验证码
        // String concatenation turns the push token into a String value for the map.
        param.put("device_token", "" + BaseApplication.getUmengPushToken());
        // The brand key is left out entirely when the brand is empty, rather than sent blank.
        if (!TextUtils.isEmpty(BaseApplication.getPhoneBrand())) {
            param.put("device_brand", "" + BaseApplication.getPhoneBrand()); //设备品牌
        }

        Logger.t(TAG).e("手机号登录请求数据:" + new Gson().toJson(param));

        // RxLife.asOnMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle, so callbacks do not run after it is destroyed.
        HttpRequest.createApiService().requestPhoneNumLogin(param)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    SpotDialog.dismissProgress();
                    // Status 0 is success. Codes 1 to 5 each get their own toast, and any other
                    // non-zero code only closes the dialog.
                    if (result.getStatusCode() == 0) {
                        Logger.t(TAG).e("手机号登录成功");
                        AccountLoginBean data = result.getResponseData();
                        // Credentials are stored before the user-info call because that call reads
                        // MasterUser.userId().
                        MasterUser.setUserId(data.getUserId());
                        MasterUser.setOpenId(data.getOpenId());
                        MasterUser.setUserToken(data.getToken());
                        //bugly
                        CrashReport.setUserId(AccountLoginActivity.this, "" + data.getUserId());
                        //获取个人信息
                        HttpRequestHelper.userInfo(MasterUser.userId())
                                .compose(RxUtil.applyDefaultSchedulers())
                                .as(RxLife.asOnMain(AccountLoginActivity.this))
                                .subscribe(userInfoBean -> {
                                    SpotDialog.dismissProgress();
                                    // The bound-phone flag is true only when the first user entry
                                    // carries a non-empty phone number.
                                    MasterUser.setUserBindPhone(!TextUtils.isEmpty(userInfoBean.getMsg().get(0).getPhoneNum()));
                                    afterLoginSuccess();
                                }, throwable -> {
                                    SpotDialog.dismissProgress();
                                    afterLoginSuccess();
                                });
                    } else {
                        SpotDialog.dismissProgress();
                        if (result.getStatusCode() == 1) {
                            UIUtil.showToast(AccountLoginActivity.this, "手机号不能为空");
                        } else if (result.getStatusCode() == 2) {
                            UIUtil.showToast(AccountLoginActivity.this, "验证码不能为空");
                        } else if (result.getStatusCode() == 3) {
                            UIUtil.showToast(AccountLoginActivity.this, "无效验证");
                        } else if (result.getStatusCode() == 4) {
                            UIUtil.showToast(AccountLoginActivity.this, "验证码已经过期");
                        } else if (result.getStatusCode() == 5) {
                            UIUtil.showToast(AccountLoginActivity.this, "验证码不正确");
                        }
                    }
                }, throwable -> {
                    // A transport error, as opposed to a non-zero status, is reported as a lost
                    // connection.
                    Logger.t(TAG).e("手机号登录onError:" + throwable.getMessage());
                    SpotDialog.dismissProgress();
                    UIUtil.showToast(AccountLoginActivity.this, "网络连接断开,请检查网络");
                });
    }

    /**
     * 授权
     */
    private void authorization(SHARE_MEDIA platform) {
        UMShareAPI mShareAPI = UMShareAPI.get(BaseApplication.getApplicationGlobalContext());
        if (platform == SHARE_MEDIA.WEIXIN) {
            if (!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                SpotDialog.dismissProgress();
                UIUtil.showToast(this, "请安装微信客户端");
            } else {
                // Any earlier authorisation is deleted first, so every login performs a fresh
                // authorisation. The chain continues in deleteUMAuthListener, then doAuthListener,
                // then getPlatformInfoListener.
                mShareAPI.deleteOauth(AccountLoginActivity.this, platform, deleteUMAuthListener);
            }
        } else if (platform == SHARE_MEDIA.QQ) {
            if (!mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
                SpotDialog.dismissProgress();
                UIUtil.showToast(this, "请安装QQ客户端");
            } else {
                mShareAPI.deleteOauth(AccountLoginActivity.this, platform, deleteUMAuthListener);
            }
        }
    }

    /**
     * First step of the chain: once the old authorisation is removed it requests a new one. Error
     * and cancel close the dialog and end the flow.
     */
    private UMAuthListener deleteUMAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.t(TAG).e("授权删除完成，开始请求授权");
            // Second step: doAuthListener receives the result of this new authorisation.
            UMShareAPI.get(BaseApplication.getApplicationGlobalContext()).doOauthVerify(AccountLoginActivity.this, platform, doAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SpotDialog.dismissProgress();
            if (platform == SHARE_MEDIA.WEIXIN) {
                UIUtil.showToast(AccountLoginActivity.this, "微信认证失败");
            } else if (platform == SHARE_MEDIA.QQ) {
                UIUtil.showToast(AccountLoginActivity.this, "QQ认证失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SpotDialog.dismissProgress();
            if (platform == SHARE_MEDIA.WEIXIN) {
                UIUtil.showToast(AccountLoginActivity.this, "微信认证取消");
            } else if (platform == SHARE_MEDIA.QQ) {
                UIUtil.showToast(AccountLoginActivity.this, "QQ认证取消");
            }
        }
    };

    /**
     * Second step of the chain: a completed authorisation leads on to the profile request; error
     * and cancel end the flow as in the first step.
     */
    private UMAuthListener doAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.t(TAG).e("授权完成，开始请求信息");
            // Third step: getPlatformInfoListener receives the platform profile.
            UMShareAPI.get(BaseApplication.getApplicationGlobalContext()).getPlatformInfo(AccountLoginActivity.this, platform, getPlatformInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SpotDialog.dismissProgress();
            if (platform == SHARE_MEDIA.WEIXIN) {
                UIUtil.showToast(AccountLoginActivity.this, "微信认证失败");
            } else if (platform == SHARE_MEDIA.QQ) {
                UIUtil.showToast(AccountLoginActivity.this, "QQ认证失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SpotDialog.dismissProgress();
            if (platform == SHARE_MEDIA.WEIXIN) {
                UIUtil.showToast(AccountLoginActivity.this, "微信认证取消");
            } else if (platform == SHARE_MEDIA.QQ) {
                UIUtil.showToast(AccountLoginActivity.this, "QQ认证取消");
            }
        }
    };


    /**
     * Last UMeng step: it hands the platform uid to the presenter, whose answer arrives in
     * responseLoginWithThirdSuccess or responseLoginWithThirdException.
     */
    private UMAuthListener getPlatformInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.t(TAG).e("获取信息完成，开始请求");
            // Only the "uid" entry of the profile map is sent to the server; the other keys are
            // just logged.
            String uid = data.get("uid"); //用户id
            Logger.t(TAG).e("第三方登录uid:" + uid);
            Logger.t(TAG).e("第三方登录后参数:" + data.keySet());
            // Platform ids 2 for QQ and 3 for WeChat; responseLoginWithThirdSuccess maps the same
            // ids back to "qq" and "weixin".
            if (platform == SHARE_MEDIA.QQ) {
                mPresenter.loginWithThirdParty(uid, 2);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                mPresenter.loginWithThirdParty(uid, 3);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SpotDialog.dismissProgress();
            if (platform == SHARE_MEDIA.WEIXIN) {
                UIUtil.showToast(AccountLoginActivity.this, "微信认证失败");
            } else if (platform == SHARE_MEDIA.QQ) {
                UIUtil.showToast(AccountLoginActivity.this, "QQ认证失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SpotDialog.dismissProgress();
            if (platform == SHARE_MEDIA.WEIXIN) {
                UIUtil.showToast(AccountLoginActivity.this, "微信认证取消");
            } else if (platform == SHARE_MEDIA.QQ) {
                UIUtil.showToast(AccountLoginActivity.this, "QQ认证取消");
            }
        }
    };

    @SuppressLint("CheckResult")
    final void afterLoginSuccess() {
        // Posts simple event 4096 on the bus before anything else, so subscribers hear of the
        // login even though the profile refresh below has not finished.
        BusProvider.postSimpleEvent(4096);
        //获取用户信息
        HttpRequest.createApiService().requestUserInfo(MasterUser.userId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(userInfoBean -> {
                    // Fields are written only when the status is 0 and the list holds at least one
                    // entry.
                    if (userInfoBean.getStatus() == 0 && userInfoBean.getMsg() != null
                            && userInfoBean.getMsg().size() != 0) {
                        UserInfoBean.MsgBean userInfo = userInfoBean.getMsg().get(0);
                        MasterUser.setUserName(userInfo.getUsername()); //用户名
                        MasterUser.setUserIconUrl(userInfo.getAvatarUrl()); //用户头像
                    }
                }, throwable -> {
                });

        // Same task-root rule as the back button: open the main page only if closing this screen
        // would leave the task empty.
        if (AccountLoginActivity.this.isTaskRoot()) {
            AccountLoginActivity.this.finish();
            //跳转主页
            ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
        } else {
            AccountLoginActivity.this.finish();
        }
    }

    /**
     * 通过账号登录
     */
    private void showLoginWithAccountDialog() {
        LogUtils.log(TAG, "显示账号登录对话框");
        // The fragment performs the account login itself and reports through the callback set
        // here.
        LoginWithAccountDialogFragment fragment = LoginWithAccountDialogFragment.newInstance();
        fragment.setCallbackListener(new LoginWithAccountDialogFragment.CallbackListener() {
            @Override
            public void onLoginWithAccountSuccess(AccountLoginBean loginBean) {
                Logger.t(TAG).e("账号登录成功");
                MasterUser.setUserId(loginBean.getUserId());
                MasterUser.setOpenId(loginBean.getOpenId());
                MasterUser.setUserToken(loginBean.getToken());
                //bugly
                CrashReport.setUserId(AccountLoginActivity.this, "" + loginBean.getUserId());
                //获取个人信息
                SpotDialog.showProgressDialog(AccountLoginActivity.this);
                HttpRequestHelper.userInfo(MasterUser.userId())
                        .compose(RxUtil.applyDefaultSchedulers())
                        .as(RxLife.asOnMain(AccountLoginActivity.this))
                        .subscribe(userInfoBean -> {
                            SpotDialog.dismissProgress();
                            MasterUser.setUserBindPhone(!TextUtils.isEmpty(userInfoBean.getMsg().get(0).getPhoneNum()));
                            afterLoginSuccess();
                        }, throwable -> {
                            SpotDialog.dismissProgress();
                            afterLoginSuccess();
                        });
            }

            @Override
            public void onLoginFailed(String statusMsg) {
                // The server's status message is shown unchanged.
                UIUtil.showToast(AccountLoginActivity.this, statusMsg);
            }

            @Override
            public void onLoginException(String msg) {
                UIUtil.showToast(AccountLoginActivity.this, "网络连接断开,请检查网络");
            }
        });
        // Fixed tag for the fragment manager.
        fragment.show(getSupportFragmentManager(), "__loginWithAccountDialogFragment__");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //验证成功
        if (resultCode == 546) {
            LogUtils.log(TAG, "onActivityResult");
            afterLoginSuccess();
        }
    }

    /**
     * 第三方登录结果返回
     *
     * @param result          返回结果
     * @param platformAccount 第三方平台获取的账号id
     * @param platform        平台id
     */
    @Override
    public void responseLoginWithThirdSuccess(NewHttpResult<AccountLoginBean> result, String platformAccount, int platform) {
        Logger.t(TAG).e("第三方登录结果 status:" + result.getStatusCode());
        if (result.isSuccess()) {
            //登录成功
            Logger.t(TAG).e("第三方登录成功");
            AccountLoginBean data = result.getResponseData();
            MasterUser.setUserId(data.getUserId());
            MasterUser.setOpenId(data.getOpenId());
            MasterUser.setUserToken(data.getToken());
            //bugly
            CrashReport.setUserId(AccountLoginActivity.this, "" + data.getUserId());
            // The progress dialog stays open. The presenter answers in responseUserInfoSuccess or
            // responseUserInfoException, and both go on to afterLoginSuccess.
            mPresenter.requestUserInfo(MasterUser.userId());
        } else {
            //第一次第三方登录，需提示绑定手机号码或者注册账户
            if (result.getStatusCode() == 10000) {
                SpotDialog.dismissProgress();
                Logger.t(TAG).e("第三方登录成功，但需要绑定账户,跳转到账号绑定页");
                String platformStr = "";
                // Turns the numeric platform id into the string the binding screen takes; an
                // unknown id leaves it empty.
                if (platform == 1) {
                    //微博
                    platformStr = "weibo";
                } else if (platform == 2) {
                    //qq
                    platformStr = "qq";
                } else if (platform == 3) {
                    //微信
                    platformStr = "weixin";
                }
                //跳转绑定页面
                ARouter.getInstance().build("/moduleAccount/LoggingAccountBindPhone/activity")
                        .withString("platformAccount", platformAccount)
                        .withString("platformType", platformStr)
                        .navigation();
                // Closed after navigating, so going back from the binding screen does not return
                // here.
                finish();
            } else {
                //其他失败
                SpotDialog.dismissProgress();
                Logger.t(TAG).e("第三方登录失败 status:" + result.getStatusCode());
                UIUtil.showToast(AccountLoginActivity.this, "登录失败,请重试");
            }
        }
    }

    /**
     * 第三方登录失败
     *
     * @param msg 错误信息
     */
    @Override
    public void responseLoginWithThirdException(String msg) {
        Logger.t(TAG).e("第三方登录onError:" + msg);
        SpotDialog.dismissProgress();
        UIUtil.showToast(AccountLoginActivity.this, "网络连接断开,请检查网络");
    }

    /**
     * 请求用户详细信息成功
     *
     * @param userInfoBean 用户信息
     */
    @Override
    public void responseUserInfoSuccess(UserInfoBean userInfoBean) {
        SpotDialog.dismissProgress();
        // Same bound-phone rule as the phone login: a non-empty number on the first entry means a
        // phone is bound.
        MasterUser.setUserBindPhone(!TextUtils.isEmpty(userInfoBean.getMsg().get(0).getPhoneNum()));
        afterLoginSuccess();
    }

    /**
     * 请求用户详细信息失败
     */
    @Override
    public void responseUserInfoException() {
        SpotDialog.dismissProgress();
        /**
         * 请求用户详细信息失败，但还是需要重新登录至个人中心界面，显示用户头像、昵称
         */
        afterLoginSuccess();
    }

    /**
     * 请求验证码成功
     *
     * @param result 返回结果
     */
    @Override
    public void responseLoginVerifyCodeSuccess(NewHttpResult result) {
        Logger.t(TAG).e("请求验证码结果:" + new Gson().toJson(result));
        SpotDialog.dismissProgress();
        /**
         * 请求验证结果
         *  0，验证码发送成功；1，验证码接受手机号不可用；2，验证码发送次数超出
         */
        if (result.getStatusCode() == 0) {
            // The first successful send gets the sent toast; later ones get the get-again text.
            if (requestVerifyCodeTimes == 0) {
                UIUtil.showToast(AccountLoginActivity.this, "验证码发送成功");
            } else {
                UIUtil.showToast(AccountLoginActivity.this, "再次获取验证码");
            }
            requestVerifyCodeTimes++;
            /**
             * 倒计时60秒
             */
            if (mTimerCount != null) {
                mTimerCount.cancel();
                mTimerCount = null;
            }
            // Sixty seconds with a tick every second.
            mTimerCount = new TimeCount(60000, 1000);
            mTimerCount.start();
        } else if (result.getStatusCode() == 1) {
            UIUtil.showToast(AccountLoginActivity.this, "手机号码不可用");
        } else if (result.getStatusCode() == 2) {
            UIUtil.showToast(AccountLoginActivity.this, "发送次数超出");
        } else {
            UIUtil.showToast(AccountLoginActivity.this, result.getMsg());
        }
    }

    /**
     * 请求验证码失败
     */
    @Override
    public void responseLoginVerifyCodeException() {
        SpotDialog.dismissProgress();
        // Network availability is checked at failure time so the toast can tell a server failure
        // from a lost connection.
        if (NetworkStateUtil.isAvailable(this)) {
            UIUtil.showToast(AccountLoginActivity.this, "请求验证码失败，请稍后重试");
        } else {
            UIUtil.showToast(AccountLoginActivity.this, "网络连接断开,请检查网络");
        }
    }

    /**
     * Countdown for the resend label; it reads and writes getVerifyCodeTV of the enclosing
     * activity.
     */
    private class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // The label stays disabled on every tick, so it cannot be tapped while the countdown
            // runs.
            getVerifyCodeTV.setClickable(false);
            // Integer division truncates, so 45300 ms left shows "45 s后重发".
            getVerifyCodeTV.setText(millisUntilFinished / 1000 + " s后重发");
        }

        @Override
        public void onFinish() {
            // Re-enables the label and swaps in the retry text once the countdown ends.
            getVerifyCodeTV.setClickable(true);
            getVerifyCodeTV.setText("再次获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown before the views go away.
        if (mTimerCount != null) {
            mTimerCount.cancel();
            mTimerCount = null;
        }
        // Playback is stopped before super.onDestroy so the player is released while the activity
        // is still set up.
        id_pl_video_view.stopPlayback();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused with the activity and resumed in onResume.
        id_pl_video_view.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback whenever it is not running, including the first onResume.
        if (!id_pl_video_view.isPlaying()) {
            id_pl_video_view.start();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The activity itself serves as the lifecycle owner for the view contract.
        return this;
    }
}
