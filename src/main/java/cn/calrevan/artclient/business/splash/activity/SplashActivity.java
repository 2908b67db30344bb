/*
 * Runs the splash screen: it asks for storage permissions, copies an intro video from assets to
 * external storage when it is missing, then asks SplashPresenter for the splash slide whatever the
 * permission result. The reply decides whether an ad image is shown, with a countdown and skip
 * button, or whether the screen moves on at once; load failures and request failures also move on.
 * Every exit goes through handleOnToNextPage, which for the yyb channel first requires protocol
 * consent in a dialog, and ends in enterMainActivity. compositeDisposable holds the countdown
 * subscription and is cleared on each exit, so the timer cannot trigger a second navigation.
 */
package cn.calrevan.artclient.business.splash.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.business.splash.contract.SplashContract;
import cn.calrevan.artclient.business.splash.presenter.SplashPresenter;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.ActivityController;
import cn.sl.lib_base.utils.FileStorageHelper;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.SplashSlideBean;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The route path is the one AppStartupActivity opens for a plain launch.
 */
@Route(path = "/moduleApp/Splash/Activity")
public class SplashActivity extends AppCompatActivity implements SplashContract.View {

    private static final String TAG = "SplashActivity";
    /**
     * Seconds shown. The countdown takes COUNT_DOWN_TIME + 1 ticks, so 2 displays 2, 1, 0 and ends
     * about three seconds after it starts.
     */
    private static final int COUNT_DOWN_TIME = 2;
    private Unbinder unbinder;
    private SplashContract.Presenter mPresenter;
    /**
     * Holds the countdown subscription; clear() disposes it, which is how each exit path stops the
     * timer.
     */
    CompositeDisposable compositeDisposable;
    @BindView(R.id.defaultPicIV)
    ImageView defaultPicIV;
    @BindView(R.id.splashADTV)
    ImageView splashADTV;
    @BindView(R.id.splashCountDownTV)
    TextView splashCountDownTV;
    @BindView(R.id.splashImageLayout)
    ConstraintLayout splashImageLayout;

    /**
     * Copied from the slide reply. 0 opens the tapped link in the in-app SplashAd page; any other
     * value hands it to the system as an ACTION_VIEW intent.
     */
    int mSplashAdType;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ActivityController.add(this);
        //绑定
        unbinder = ButterKnife.bind(this);
        //创建P层
        mPresenter = new SplashPresenter(this);
        //创建容器，用于倒计时rxjava
        compositeDisposable = new CompositeDisposable();
        Logger.t(TAG).e("Splash启动");
        //全屏处理
        fullScreen(this);
        //权限判断
        SplashActivity activity = this;
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions reports one combined result for both permissions. The slide request
        // follows either way, so the result only decides whether the intro video copy runs.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        Logger.t(TAG).e("权限被授权");
                        //判断是否有介绍视频
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eku_login_intro.mp4";
                        // The asset is copied only when the file is absent, so an existing copy is
                        // never overwritten. The destination is the storage root with a trailing
                        // slash.
                        if (!new File(path).exists()) {
                            Logger.t(TAG).e("[sd中不存在介绍视频，拷贝asset视频到sd中]");
                            FileStorageHelper.copyFilesFromAssets(activity, "eku_login_intro.mp4", Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                        } else {
                            Logger.t(TAG).e("[sd中存在介绍视频，不进行拷贝]");
                        }
                        //请求Splash广告权限
                        mPresenter.requestSplashSlide();
                    }
                    //未被授权
                    else {
                        Logger.t(TAG).e("未权限被授权");
                        //仍然进行后续操作
                        mPresenter.requestSplashSlide();
                    }
                });
    }

    /**
     * activity全屏
     */
    private void fullScreen(Activity activity) {
        // Below KitKat the window is left unchanged. Lollipop and later lay out behind a
        // transparent status bar, while KitKat only marks the status bar translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * 执行到下一页的操作
     */
    final void handleOnToNextPage() {
        // An empty channel goes straight to the main page. Only the exact spellings "yyb" and
        // "YYB" route through the protocol check, and the "unknown channel" fallback also goes
        // straight on.
        String channelName = channelValueFromManifest();
        if (TextUtils.isEmpty(channelName)) {
            enterMainActivity();
        } else {
            if (channelName.equals("yyb") || channelName.equals("YYB")) {
                //渠道为应用宝渠道
                //1. 检测用户是否同意应用宝通知
                //  1.1 询问用户是否同意应用宝通知
                //  1.2 同意的情况直接直接到下一页
                //  1.3 不同意的情况直接关闭app
                if (MasterUser.isUserAllowYYBProtocol()) {
                    enterMainActivity();
                } else {
                    showYYBProtocolDialog();
                }
            } else {
                enterMainActivity();
            }
        }
    }

    private void showYYBProtocolDialog() {
        // The dialog cannot be cancelled by back or outside taps, so one of its two buttons is the
        // only way out.
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_yyb_protocol))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false).setCancelable(false)
                .setContentBackgroundResource(R.color.transparent)
                .create();
        // Stops the countdown and disarms the skip button so neither can navigate away from behind
        // the dialog.
        compositeDisposable.clear();
        splashCountDownTV.setOnClickListener(null);
        // Declining ends the whole process rather than only finishing this activity.
        dialog.findViewById(R.id.dialogCancelTV).setOnClickListener(v -> System.exit(0));
        dialog.findViewById(R.id.dialogConfirmTV).setOnClickListener(v -> {
            // Recorded through MasterUser, which handleOnToNextPage checks, so once consent is
            // stored the dialog is skipped.
            MasterUser.userAllowYYBProtocol(true);
            enterMainActivity();
        });
        TextView tvContent = (TextView) dialog.findViewById(R.id.dialogContentTV);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String contentStr = "请您务必仔细阅读、充分理解“示例用户协议”和“隐私政策”各条款，包括但不限于：为了向您提供即时通讯、内容分享、在线教学等服务，我们需要收集您的设备信息、操作日志等个人信息。\n您可以阅读《示例用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
        builder.append(contentStr);
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouterUtil.toH5PreviewActivity("http://cdn.company.example/Agreement/service.html", "示例用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#5a9fef"));
            }
        };
        ClickableSpan innerSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouterUtil.toH5PreviewActivity("http://cdn.company.example/Agreement/privacy.html", "隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#5a9fef"));
            }
        };
        // The span bounds are fixed character offsets into contentStr, start inclusive and end
        // exclusive. Any edit to the text must recompute them, or the links land on the wrong
        // words.
        builder.setSpan(userProtocolSpan, 92, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(innerSpan, 101, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(builder);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();
    }

    /**
     * 显示开屏广告
     *
     * @param adUrl     广告图片Url
     * @param actionUrl 响应事件
     */
    private void showSplashAD(String adUrl, String actionUrl) {
        if (!TextUtils.isEmpty(adUrl)) {
            Glide.with(this)
                    .load(adUrl)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // On success the ad image replaces the default picture. Only then are
                            // the tap and skip listeners attached and the countdown started, so
                            // neither acts before an ad is visible.
                            splashADTV.setImageDrawable(resource);
                            defaultPicIV.setVisibility(View.GONE);
                            splashImageLayout.setVisibility(View.VISIBLE);
                            splashADTV.setOnClickListener(v -> {
                                if (!TextUtils.isEmpty(actionUrl)) {
                                    Logger.e("跳转的url地址是:" + actionUrl);
                                    // The timer is stopped first so its onComplete cannot run
                                    // handleOnToNextPage a second time once the ad link is
                                    // followed.
                                    compositeDisposable.clear();
                                    //广告类型为0时跳转到SplashAd页面
                                    if (mSplashAdType == 0) {
                                        ARouter.getInstance()
                                                .build("/moduleApp/SplashAd/Activity")
                                                .withString("splash_ad_url", actionUrl)
                                                .withInt("splash_ad_next_page_type", 17)
                                                .navigation();
                                    } else {
                                        if (!TextUtils.isEmpty(actionUrl)) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(actionUrl);
                                            intent.setData(content_url);
                                            // The link is opened in whatever app handles the view
                                            // intent, and the splash then continues to its normal
                                            // next page.
                                            startActivity(intent);
                                        }
                                        handleOnToNextPage();
                                    }
                                }
                            });
                            // Skipping does not clear the timer itself; both routes out of
                            // handleOnToNextPage, enterMainActivity and showYYBProtocolDialog,
                            // clear compositeDisposable.
                            splashCountDownTV.setOnClickListener(v -> {
                                handleOnToNextPage();
                            });
                            showSplashCountDown();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // A failed image load drops the ad and continues straight away.
                            handleOnToNextPage();
                        }
                    });
        }
    }

    /**
     * 展示splash的倒计时页面
     */
    final void showSplashCountDown() {
        // interval emits 0, 1, 2 at one-second steps, and each is mapped to COUNT_DOWN_TIME minus
        // the tick, giving 2, 1, 0 before onComplete moves on.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(COUNT_DOWN_TIME + 1)
                .flatMap((Function<Long, ObservableSource<Integer>>) aLong ->
                        Observable.just(COUNT_DOWN_TIME - Long.valueOf(aLong).intValue()))
                .compose(RxUtil.applyDefaultSchedulers())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        //建立容器
                        compositeDisposable.add(d);
                    }

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onNext(Integer integer) {
                        // Renders for example "1 跳过" on the skip button at the second tick.
                        splashCountDownTV.setText(String.format("%d 跳过", integer));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        //执行下页
                        Logger.t(TAG).e("倒计时结束");
                        handleOnToNextPage();
                    }
                });
    }

    @Override
    public LifecycleOwner lifecycleOwner() {

        // Gives the presenter this activity as its lifecycle owner.
        return this;
    }

    /**
     * 跳转到主页
     */
    private void enterMainActivity() {
        // The timer is cleared before navigating so a still-running countdown cannot call
        // handleOnToNextPage again.
        compositeDisposable.clear();
        ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (unbinder != null) {
            // Releases the bound view fields; the null check covers a destroy before bind has
            // assigned unbinder.
            unbinder.unbind();
        }
        //清除rxjava
        compositeDisposable.clear();
        ActivityController.remove(this);
    }

    @Override
    public void responseSplashSlideSuccess(SplashSlideBean splashSlideBean) {

        // The ad is shown only when the reply's image URL equals the cached one. With cache "A", a
        // reply "A" shows the ad; a reply "B" stores "B" and skips now, so "B" appears on a later
        // launch; with no cache the URL is stored and skipped. A null reply image is never cached.
        mSplashAdType = splashSlideBean.getUrl_type();
        //本地有广告缓存
        if (!TextUtils.isEmpty(MasterUser.getCacheSplashPicUrl())) {
            Logger.t(TAG).e("本地有广告缓存");
            String requestSlideUrl = splashSlideBean.getPhoneImage();
            String cacheSlideUrl = MasterUser.getCacheSplashPicUrl();
            // cacheSlideUrl is known non-empty here, so calling equals on it lets a null
            // requestSlideUrl simply compare unequal.
            if (cacheSlideUrl.equals(requestSlideUrl)) {
                Logger.t(TAG).e("显示广告");
                showSplashAD(requestSlideUrl, splashSlideBean.getJumpUrl());
            } else {
                Logger.t(TAG).e("本次不显示广告，记录下来，下次显示");
                if (requestSlideUrl != null) {
                    MasterUser.setCacheSplashPicUrl(requestSlideUrl);
                }
                //直接到下个页面
                handleOnToNextPage();
            }
        } else {
            Logger.t(TAG).e("本地无广告缓存");
            String requestSlideUrl = splashSlideBean.getPhoneImage();
            //记录缓存
            if (requestSlideUrl != null) {
                Logger.t(TAG).e("记录缓存,下次显示");
                MasterUser.setCacheSplashPicUrl(requestSlideUrl);
            }
            //直接到下个页面
            handleOnToNextPage();
        }
    }

    @Override
    public void responseSplashSlideFailed() {
        //直接到下个页面
        handleOnToNextPage();
    }

    /**
     * 获取当前app中的渠道号
     *
     * @return 渠道号
     */
    private String channelValueFromManifest() {
        // Reads the channel from the application's manifest meta-data. If the package info cannot
        // be found, the string "unknown channel" is returned instead.
        String channelValue = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo == null) {
            channelValue = "unknown channel";
        } else {
            // The meta-data must contain this key. Its value goes through toString, so a numeric
            // entry comes back as its digits.
            channelValue = appInfo.metaData.get("UMENG_CHANNEL").toString();
        }
        return channelValue;
    }
}
