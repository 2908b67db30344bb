/*
 * Shows whether the signed-in user has bound a phone number, WeChat and QQ, and lets them bind
 * whichever is missing. On setup it registers with the event bus, wires throttled row clicks and
 * loads the user record. The first entry of that record is kept in mUserMsgBean and sets each
 * row's text, color and clickability. A WeChat or QQ tap runs a chain of Umeng callbacks: delete
 * the old authorization, authorize again, fetch platform info, then send the uid to the server and
 * mark the row bound on success. The phone row opens a separate binding screen, and a bus refresh
 * event reloads the record.
 */
package cn.sl.module_me.activity;

import static com.umeng.socialize.bean.SHARE_MEDIA.QQ;
import static com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.BaseApplication;
import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.UserInfoBean;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_me.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class AccountSecurityActivity extends EkuBaseActivity  {

    private static final String TAG = "AccountSecurityActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_icon)
    ImageView ivTitleIcon;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.phoneNumTV)
    TextView phoneNumTV;
    @BindView(R.id.phoneNumLayout)
    ConstraintLayout phoneNumLayout;
    @BindView(R.id.wechatTV)
    TextView wechatTV;
    @BindView(R.id.wechatLayout)
    ConstraintLayout wechatLayout;
    @BindView(R.id.qqTV)
    TextView qqTV;
    @BindView(R.id.qqLayout)
    ConstraintLayout qqLayout;

    /**
     * First entry of the user-info response. It stays null until a load succeeds, and while it is
     * null a tap on the phone row does nothing.
     */
    UserInfoBean.MsgBean mUserMsgBean;

    @Override
    public void beforeOnSetContentView() {
        // Requests light status-bar mode, paired with the white bar color set on the next line.
        StatusBarUtil.StatusBarLightMode(AccountSecurityActivity.this, true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_me_account_security;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; while registered, onHandleBusMessage can
        // trigger a reload of the user record.
        BusProvider.register(this);
        tvTitle.setVisibility(View.VISIBLE);
        ivTitleIcon.setVisibility(View.GONE);
        leftImage.setVisibility(View.VISIBLE);
        tvTitle.setText("账号与安全");

        // Listeners are bound before the first load finishes, and requestUserInfo later marks rows
        // that are already bound as unclickable.
        bindListeners();

        requestUserInfo();
    }

    @SuppressLint("CheckResult")
    private void bindListeners() {
        final AccountSecurityActivity activity = AccountSecurityActivity.this;

        // Every row passes its clicks through throttleFirst, so a burst inside one second acts
        // only once; for example, taps at 0 ms, 400 ms and 900 ms produce a single action.
        RxView.clicks(leftImage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    finish();
                });

        //手机号码绑定
        RxView.clicks(phoneNumLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Logger.t(TAG).e("绑定手机号");
                    // Connectivity is checked first, so an offline tap only shows a toast and
                    // never starts navigation or authorization.
                    if (!NetworkStateUtil.isAvailable(activity)) {
                        UIUtil.showToast(activity, getResources().getString(R.string.no_network_view_hint));
                        return;
                    }
                    // Until requestUserInfo has stored a record, the tap is ignored without any
                    // feedback.
                    if (mUserMsgBean == null) {
                        return;
                    }
                    //进行单纯的手机号码绑定，传入type
                    ARouter.getInstance().build("/moduleAccount/LoginedAccountBindPhone/activity")
                            .withInt("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 0)
                            .navigation();
                });
        //微信账号绑定
        RxView.clicks(wechatLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Logger.t(TAG).e("绑定微信");
                    if (!NetworkStateUtil.isAvailable(activity)) {
                        UIUtil.showToast(activity, getResources().getString(R.string.no_network_view_hint));
                        return;
                    }
                    // WeChat and QQ share one authorization chain, and the platform value passed
                    // here travels through every callback to choose the toast text and the bind
                    // type.
                    authorization(WEIXIN);
                });
        //qq账号绑定
        RxView.clicks(qqLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    Logger.t(TAG).e("绑定qq");
                    if (!NetworkStateUtil.isAvailable(activity)) {
                        UIUtil.showToast(activity, getResources().getString(R.string.please_check_network));
                        return;
                    }
                    authorization(QQ);
                });
    }

    /**
     * 查询用户信息
     */
    private void requestUserInfo() {
        final AccountSecurityActivity activity = AccountSecurityActivity.this;
        // The progress dialog opened here is dismissed on both the success path and the error
        // path.
        SpotDialog.showProgressDialog(activity);
        // Fetches the record by the current user id; RxLife.asOnMain ties the subscription to this
        // activity and delivers results on the main thread, so the callbacks update views
        // directly.
        HttpRequest.createApiService()
                .requestUserInfo(MasterUser.userId())
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(AccountSecurityActivity.this))
                .subscribe(userInfoBean -> {
                    SpotDialog.dismissProgress();
                    // A nonzero status, a null list or an empty list leaves the rows as they were
                    // and leaves mUserMsgBean unchanged; only the first list entry is ever used.
                    if (userInfoBean.getStatus() != 0 || userInfoBean.getMsg() == null || userInfoBean.getMsg().size() == 0) {
                        return;
                    }
                    UserInfoBean.MsgBean msgBean = userInfoBean.getMsg().get(0);
                    mUserMsgBean = msgBean;
                    // Each platform row follows one pattern: when bound it shows the bound label
                    // in color_0090ff and becomes unclickable, and when unbound it shows the arrow
                    // label in color_333740 and is clickable again.
                    if (msgBean.isBindQQ()) {//qq是否绑定
                        qqTV.setText("已绑定");
                        qqTV.setTextColor(ContextCompat.getColor(activity, R.color.color_0090ff));
                        qqLayout.setClickable(false);
                    } else {
                        qqTV.setText("未绑定 >");
                        qqTV.setTextColor(ContextCompat.getColor(activity, R.color.color_333740));
                        qqLayout.setClickable(true);
                    }
                    if (msgBean.isBindWechat()) {//是否绑定微信
                        wechatTV.setText("已绑定");
                        wechatTV.setTextColor(ContextCompat.getColor(activity, R.color.color_0090ff));
                        wechatLayout.setClickable(false);
                    } else {
                        wechatTV.setText("未绑定 >");
                        wechatTV.setTextColor(ContextCompat.getColor(activity, R.color.color_333740));
                        wechatLayout.setClickable(true);
                    }
                    // A stored phone number is shown in the form returned by
                    // convertEncryptPhoneNum; if that returns null, the row falls back to the
                    // plain bound label.
                    if (!TextUtils.isEmpty(msgBean.getPhoneNum())) {//是否绑定手机号码，是的话展示给用户
                        String encryptPhoneNum = StringUtil.convertEncryptPhoneNum(msgBean.getPhoneNum());
                        phoneNumTV.setTextColor(ContextCompat.getColor(activity, R.color.color_0090ff));
                        phoneNumLayout.setClickable(false);
                        if (encryptPhoneNum == null) {
                            phoneNumTV.setText("已绑定");
                        } else {
                            phoneNumTV.setText(encryptPhoneNum);
                        }
                    } else {
                        phoneNumTV.setText("未绑定 >");
                        phoneNumTV.setTextColor(ContextCompat.getColor(activity, R.color.color_333740));
                        phoneNumLayout.setClickable(true);
                    }
                }, throwable -> {
                    // A failed request only closes the dialog, with no toast, so the rows keep
                    // their previous state.
                    SpotDialog.dismissProgress();
                });
    }

    //删除授权监听
    private UMAuthListener deleteUMAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Logger.t(TAG).e("授权删除完成，开始请求授权");
            // The old authorization is deleted first, so this call authorizes afresh.
            // doAuthListener is read from its field when this callback runs, after all field
            // initializers have finished, so declaring it later in the class does no harm.
            UMShareAPI.get(BaseApplication.getApplicationGlobalContext()).doOauthVerify(AccountSecurityActivity.this, share_media, doAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // In all three listeners, error and cancel close the dialog and show a toast only for
            // WeChat or QQ, which are the only two platforms passed to authorization.
            SpotDialog.dismissProgress();
            if (share_media == WEIXIN) {
                UIUtil.showToast(AccountSecurityActivity.this, "微信认证失败");
            } else if (share_media == QQ) {
                UIUtil.showToast(AccountSecurityActivity.this, "QQ认证失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            SpotDialog.dismissProgress();
            if (share_media == WEIXIN) {
                UIUtil.showToast(AccountSecurityActivity.this, "微信认证取消");
            } else if (share_media == QQ) {
                UIUtil.showToast(AccountSecurityActivity.this, "QQ认证取消");
            }
        }
    };

    /**
     * 第三方授权
     */
    private void authorization(SHARE_MEDIA share_media) {
        // When the client app is missing, the tap ends with a toast and no dialog. Otherwise the
        // dialog stays up through the callback chain until a final callback or the bind request
        // closes it.
        if (!UMShareAPI.get(AccountSecurityActivity.this).isInstall(AccountSecurityActivity.this, share_media)) {
            if (share_media == WEIXIN) {
                UIUtil.showToast(AccountSecurityActivity.this, "请安装微信客户端");
                return;
            } else if (share_media == QQ) {
                UIUtil.showToast(AccountSecurityActivity.this, "请未安装QQ客户端");
                return;
            }
        }
        SpotDialog.showProgressDialog(this);
        // Starts the chain: the old authorization is deleted here, and deleteUMAuthListener then
        // requests a new one.
        UMShareAPI.get(AccountSecurityActivity.this).deleteOauth(AccountSecurityActivity.this, share_media, deleteUMAuthListener);
    }

    //授权监听
    private UMAuthListener doAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The uid used for binding is taken from the result of getPlatformInfo, so a
            // successful authorization moves on to that call instead of binding directly.
            Logger.t(TAG).e("授权完成，开始请求信息");
            //授权完成后，获取用户信息
            UMShareAPI.get(BaseApplication.getApplicationGlobalContext()).getPlatformInfo(AccountSecurityActivity.this, share_media, getPlatformInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            SpotDialog.dismissProgress();
            if (share_media == WEIXIN) {
                UIUtil.showToast(AccountSecurityActivity.this, "微信认证失败");
            } else if (share_media == QQ) {
                UIUtil.showToast(AccountSecurityActivity.this, "QQ认证失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            SpotDialog.dismissProgress();
            if (share_media == WEIXIN) {
                UIUtil.showToast(AccountSecurityActivity.this, "微信认证取消");
            } else if (share_media == QQ) {
                UIUtil.showToast(AccountSecurityActivity.this, "QQ认证取消");
            }
        }
    };

    /**
     * 获取用户授权后的信息
     */
    private UMAuthListener getPlatformInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Logger.t(TAG).e("获取信息完成，开始请求");
            // The dialog is closed here and reopened by requestBindThirdPartyAccount, so it
            // briefly disappears between the two steps.
            SpotDialog.dismissProgress();
            // The uid is read from the platform-info map under the key uid; if that key is absent,
            // null is passed on as the uid.
            String uid = map.get("uid");
            Logger.t(TAG).e("授权完成:" + "第三方uid:" + uid);
            //发送第三方uid给服务器进行绑定操作
            requestBindThirdPartyAccount(uid, share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            SpotDialog.dismissProgress();
            if (share_media == WEIXIN) {
                UIUtil.showToast(AccountSecurityActivity.this, "微信认证失败");
            } else if (share_media == QQ) {
                UIUtil.showToast(AccountSecurityActivity.this, "QQ认证失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            SpotDialog.dismissProgress();
            if (share_media == WEIXIN) {
                UIUtil.showToast(AccountSecurityActivity.this, "微信认证取消");
            } else if (share_media == QQ) {
                UIUtil.showToast(AccountSecurityActivity.this, "QQ认证取消");
            }
        }
    };

    /**
     * 绑定第三方账号
     *
     * @param uid         第三方uid
     * @param share_media 第三方平台
     */
    private void requestBindThirdPartyAccount(String uid, SHARE_MEDIA share_media) {
        // Maps the platform to the server's bind type, QQ to qq and WEIXIN to weixin; any other
        // value keeps the empty string.
        String type = "";
        if (share_media == QQ) {
            type = "qq";
        } else if (share_media == WEIXIN) {
            type = "weixin";
        }
        SpotDialog.showProgressDialog(AccountSecurityActivity.this);
        AccountSecurityActivity activity = AccountSecurityActivity.this;
        // Binds the third-party uid to the current account, sending along its token and openId.
        HttpRequestHelper.bindThirdPartyAccount(type, uid, MasterUser.userToken(), MasterUser.openId())
                .as(RxLife.asOnMain(AccountSecurityActivity.this))
                .subscribe(newHttpResult -> {
                    SpotDialog.dismissProgress();
                    // Status code 0 updates only the tapped row in place, without reloading user
                    // info; any other code shows the server's message as a toast.
                    if (newHttpResult.getStatusCode() == 0) {//绑定成功
                        Logger.t(TAG).e("绑定成功");
                        UIUtil.showToast(activity, "绑定成功");
                        if (share_media == QQ) {
                            qqTV.setText("已绑定");
                            qqTV.setTextColor(ContextCompat.getColor(activity, R.color.color_0090ff));
                            qqLayout.setClickable(false);
                        } else if (share_media == WEIXIN) {
                            wechatTV.setText("已绑定");
                            wechatTV.setTextColor(ContextCompat.getColor(activity, R.color.color_0090ff));
                            wechatLayout.setClickable(false);
                        }
                    } else {
                        UIUtil.showToast(activity, newHttpResult.getMsg());
                    }
                }, throwable -> {
                    // A request failure shows a generic retry toast and logs the error message.
                    SpotDialog.dismissProgress();
                    UIUtil.showToast(activity, "绑定失败,请稍后重试");
                    Logger.t(TAG).e("onError:" + throwable.getMessage());
                });
    }

    /**
     * Runs on the main thread because it reloads user info and shows the progress dialog; any
     * message code other than 12291 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleBusMessage(BusMessageEvent busMessageEvent) {
        // 12291: 刷新用户数据
        if (busMessageEvent.getMessageCode() == 12291) {
            Logger.t(TAG).e("收到刷新用数据通知");
            requestUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in setupLayoutView, so no refresh event reaches this activity
        // after it is destroyed.
        BusProvider.unRegister(this);
    }
}
