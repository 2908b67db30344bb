/*
 * Shows one college's detail page. Setup injects the routed college id, creates the presenter and
 * registers for bus events. It then wires the tab pager, preview player and click handlers, and
 * asks the presenter for the detail data behind a progress dialog. The presenter answers through
 * the three requestDetailInfo callbacks. Success stores the bean that every click handler reads,
 * then builds the discount countdown, cover media and two tab fragments. An ended countdown or a
 * matching bus message runs clearAndRefreshData, which drops the timer and fragments and requests
 * the data again, so the page is rebuilt from fresh data.
 */
package cn.sl.module_course.business.collegeDetail.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.BaseBundleData;
import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.manager.robotService.RobotServiceManager;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.GlideLoader;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_base.view.ShareThirdPartyDialog;
import cn.sl.lib_component.collegeDetailInfo.CollegeDetailInfoBean;
import cn.sl.lib_resource.dialog.CommonDialogFragment;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_course.R;
import cn.sl.module_course.business.collegeDetail.adapter.CollegeDetailTabAdapter;
import cn.sl.module_course.business.collegeDetail.adapter.itemEntity.CollegeCourseEntity;
import cn.sl.module_course.business.collegeDetail.contract.CollegeDetailContract;
import cn.sl.module_course.business.collegeDetail.contract.CollegeDetailPresenter;
import cn.sl.module_course.business.collegeDetail.fragment.CollegeDetailCatalogFragment;
import cn.sl.module_course.business.collegeDetail.fragment.CollegeDetailIntroduceFragment;
import cn.sl.module_course.business.collegeDetail.fragment.CollegeSelectDialogFragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cn.sl.lib_constant.URLConstants;
import com.flyco.tablayout.SlidingTabLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

/**
 * 学院课程
 */
@Route(path = "/moduleCourse/CollegeDetailInfo/Activity")
public class CollegeDetailActivity extends EkuBaseActivity implements CollegeDetailContract.View {

    private static final String TAG = CollegeDetailActivity.class.getSimpleName();

    /**
     * Filled by ARouter injection from the "college_id" route extra in setupLayoutView, and stays
     * 0 until then; it is used by the detail request, the share link and the customer-service
     * check.
     */
    @Autowired(name = "college_id")
    int mCollegeId;

    /**
     * RxJava CompositeDisposable
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @BindView(2131493650)
    View loadingLayout;

    @BindView(cn.sl.lib_base.R.layout.layout_item_fragment_course_detail_type)
    ViewPager contentInfoViewPager;

    // presenter
    private CollegeDetailContract.Presenter mPresenter;

    /**
     * Set on each successful load to whether the remaining discount seconds are non-zero. It picks
     * the discount layout's visibility, the header heights and whether the countdown runs, and
     * goes back to false when the countdown completes or errors.
     */
    private boolean bIsShowingDiscountLayout;
    @BindView(R.layout.activity_module_account_balance)
    AppBarLayout appBarLayout;
    @BindView(R.layout.design_bottom_sheet_dialog)
    RelativeLayout bottomControlConsultBT;
    @BindView(R.layout.design_layout_snackbar_include)
    Button bottomControlStartStudyBT;
    @BindView(R.id.discountDayTV)
    TextView discountDayTV;
    @BindView(R.layout.notification_action)
    TextView discountHourTV;
    @BindView(R.layout.notification_action_tombstone)
    View discountLayout;
    @BindView(2131493867)
    ImageView previewPicIV;
    @BindView(R.layout.notification_media_action)
    TextView discountMinuteTV;
    @BindView(R.layout.notification_media_cancel_action)
    TextView discountSecsTV;
    /**
     * Latest loaded detail data, null until the first success, so the share, consult and
     * start-study handlers return early while nothing has loaded.
     */
    private CollegeDetailInfoBean mCollegeDetailInfoBean;
    @BindView(2131494110)
    ImageView titleBarBackIV;
    @BindView(2131494115)
    ImageView titleBarShareIV;
    @BindView(2131494119)
    TextView titleTitleTV;
    @BindView(2131494132)
    View topContentLayout;
    private CollegeDetailTabAdapter mTabAdapter;
    /**
     * Handed to the tab adapter when it is built; every add or clear here is followed by
     * notifyDataSetChanged so the pager matches the list.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @BindView(2131493868)
    StandardGSYVideoPlayer previewVideoPlayer;
    @BindView(2131494300)
    View videoPreviewLayout;
    @BindView(2131494301)
    TextView videoPreviewNotiTV;
    @BindView(2131494302)
    View videoPreviewPlayIV;
    @BindView(2131493865)
    View previewCoverView;
    @BindView(2131494022)
    SlidingTabLayout slidingTabLayout;
    /**
     * Created in initializeVideoPlayer with rotation turned off, used to go back to portrait after
     * fullscreen, and released in onDestroy.
     */
    private OrientationUtils mOrientationUtils;

    @Override
    public void beforeOnSetContentView() {
        // Applied before the content view is set, giving dark status-bar icons on a white status
        // bar.
        StatusBarUtil.StatusBarLightMode(this, true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_college_detail_info;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        // Injection runs first so mCollegeId holds the routed value before requestRemoteData sends
        // it.
        ARouter.getInstance().inject(this);
        mPresenter = new CollegeDetailPresenter(this);
        // The default EventBus is checked before registering through BusProvider, so running setup
        // again does not register the activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            BusProvider.register(this);
        }
        // Views, adapter, player and listeners are prepared before the request, because the
        // success callback writes into all of them.
        initUI();
        initializeVideoPlayer();
        bindListeners();
        requestRemoteData();
    }

    private void initUI() {
        // The adapter starts with an empty list; the tabs only appear after
        // requestDetailInfoSuccess adds the fragments.
        mTabAdapter = new CollegeDetailTabAdapter(getSupportFragmentManager(), mFragmentList);
        contentInfoViewPager.setAdapter(mTabAdapter);

    }

    private void initializeVideoPlayer() {
        // Blank center-cropped thumbnail for the player; initializeUIByRemoteData later loads the
        // cover image into it through getThumbImageView.
        ImageView imageView = new ImageView(CollegeDetailActivity.this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mOrientationUtils = new OrientationUtils(CollegeDetailActivity.this, previewVideoPlayer);
        // 不可以旋转
        mOrientationUtils.setEnable(false);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Player options: touch gestures on, no automatic rotation, full screen sized to the
        // video, full screen lockable and no full-screen animation; the callback keeps the header
        // and overlays in step with playback.
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setNeedLockFull(true)
                .setShowFullAnimation(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                    }

                    // When playback ends, the header can scroll again and the player, play prompt
                    // and cover overlay come back, so the preview can be started once more.
                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) topContentLayout.getLayoutParams();
                        lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                        topContentLayout.setLayoutParams(lp);
                        previewVideoPlayer.setVisibility(View.VISIBLE);
                        videoPreviewLayout.setVisibility(View.VISIBLE);
                        previewCoverView.setVisibility(View.VISIBLE);
                    }

                    // Scroll flags of 0 pin the header while the video plays so it cannot scroll
                    // out of view; onClickStop and onAutoComplete put SCROLL_FLAG_SCROLL back.
                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                        Logger.t(TAG).e("播放恢复");
                        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) topContentLayout.getLayoutParams();
                        lp.setScrollFlags(0);
                        topContentLayout.setLayoutParams(lp);
                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {
                        super.onClickStop(url, objects);
                        Logger.t(TAG).e("播放停止");
                        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) topContentLayout.getLayoutParams();
                        lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                        topContentLayout.setLayoutParams(lp);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving full screen forces the orientation back to portrait, in line
                        // with rotation being disabled above.
                        if (mOrientationUtils != null) {
                            mOrientationUtils.backToProtVideo();
                        }
                    }
                }).build(previewVideoPlayer);
        // The player's own back, fullscreen and title controls are hidden; the page's title bar
        // serves instead.
        previewVideoPlayer.getBackButton().setVisibility(View.GONE);
        previewVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        previewVideoPlayer.getTitleTextView().setVisibility(View.GONE);

    }

    /**
     * Each handler is throttled with throttleFirst of one second, so only the first tap in a
     * window acts. For example, taps at 0.0 s, 0.4 s and 1.2 s fire twice, at 0.0 and 1.2.
     */
    @SuppressLint("CheckResult")
    private void bindListeners() {
        RxView.clicks(titleBarBackIV).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> finish());
        // 第三方分享
        RxView.clicks(titleBarShareIV).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    LogUtils.log(TAG, "分享");
                    // Sharing needs the loaded title, so the tap does nothing until the detail
                    // data has arrived.
                    if (mCollegeDetailInfoBean == null)
                        return;
                    // The share dialog gets a fixed image and text, the loaded college title, and
                    // a page link that ends with mCollegeId.
                    ShareThirdPartyDialog mShareThirdPartyDialog = new ShareThirdPartyDialog.Builder(this)
                            .addShareParams("imageurl", URLConstants.SHARE_PHOTO)
                            .addShareParams("title", mCollegeDetailInfoBean.getDetailInfo().getTitle())
                            .addShareParams("text", "学苑专业在线艺术课程")
                            .addShareParams("url", "http://www.artcourse.example/moveshare/grade?id=" + mCollegeId)
                            .build();
                    mShareThirdPartyDialog.show();
                });
        // 咨询
        RxView.clicks(bottomControlConsultBT).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // Network is checked before the data, so an offline tap always toasts, even
                    // before loading.
                    if (!NetworkStateUtil.isAvailable(this)) {
                        UIUtil.showToast(this, "请查看网络");
                        return;
                    }
                    if (mCollegeDetailInfoBean == null)
                        return;
                    // The college id goes in as a string. When the robot service allows an
                    // automatic message for it, customer service opens with a prefilled line
                    // naming the logged-in user, or an unregistered visitor, and the college
                    // title. Otherwise it opens with a null message.
                    if (RobotServiceManager.Companion.getImpl().isAllowVisitRobotServiceAutoSendMessage(mCollegeId + ""))
                        RouterUtil.toCustomerService(this, MasterUser.isLogined() ? "学苑用户" + MasterUser.getUserName() + "正在" + mCollegeDetailInfoBean.getDetailInfo().getTitle() + "咨询" : "学苑用户未注册用户正在" + mCollegeDetailInfoBean.getDetailInfo().getTitle() + "咨询");
                    else
                        RouterUtil.toCustomerService(this, null);
                });
        // 开始学习
        RxView.clicks(bottomControlStartStudyBT).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    LogUtils.log(TAG, "加入学习");
                    if (mCollegeDetailInfoBean == null)
                        return;
                    // Each course of the loaded bean is wrapped in a CollegeCourseEntity for the
                    // selection dialog; an empty course list gives the dialog an empty list.
                    List<CollegeCourseEntity> list = new ArrayList<>();
                    for (int i = 0; i < mCollegeDetailInfoBean.getCourseList().size(); i++) {
                        CollegeCourseEntity item = new CollegeCourseEntity();
                        item.setCourseDetailBean(mCollegeDetailInfoBean.getCourseList().get(i));
                        list.add(item);
                    }
                    BaseBundleData<List<CollegeCourseEntity>> baseBundleData = new BaseBundleData<>();
                    baseBundleData.setData(list);
                    CollegeSelectDialogFragment collegeSelectDialogFragment = CollegeSelectDialogFragment.newInstance(baseBundleData);
                    // The ids chosen in the dialog are copied into a new ArrayList and passed to
                    // toBuyCourse.
                    collegeSelectDialogFragment.setClickListener(selectCollegeCourseIds -> this.toBuyCourse(new ArrayList<>(selectCollegeCourseIds)));
                    collegeSelectDialogFragment.show(getSupportFragmentManager(), "CollegeSelectDialogFragment");
                });

        // 预览视频播放
        RxView.clicks(videoPreviewPlayIV).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    LogUtils.log(TAG, "播放预览视频");
                    // Offline taps toast and stop. On mobile data a confirm dialog comes first,
                    // and other connections play at once. Both paths need a non-empty cover video
                    // URL and otherwise show an address-error toast.
                    if (!NetworkStateUtil.isAvailable(this)) {
                        UIUtil.showToast(this, getResources().getString(R.string.no_network_view_hint));
                        return;
                    }
                    if (NetworkStateUtil.is4G(this)) {
                        CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance("确认播放?", "正在使用非wifi网络,播放将会产生流量费用", "关闭", "确认播放");
                        commonDialogFragment.setOnDialogClickConfirmListener(() -> {
                            if (mCollegeDetailInfoBean != null && mCollegeDetailInfoBean.getDetailInfo() != null && !TextUtils.isEmpty(mCollegeDetailInfoBean.getDetailInfo().getCoverVideoUrl()))
                                playPreviewVideo(mCollegeDetailInfoBean.getDetailInfo().getCoverVideoUrl());
                            else
                                UIUtil.showToast(this, "预览视频地址出错,请稍后再试");
                        });
                        commonDialogFragment.show(getSupportFragmentManager(), "networkStateDialog");
                    } else {
                        if (mCollegeDetailInfoBean != null && mCollegeDetailInfoBean.getDetailInfo() != null && !TextUtils.isEmpty(mCollegeDetailInfoBean.getDetailInfo().getCoverVideoUrl()))
                            playPreviewVideo(mCollegeDetailInfoBean.getDetailInfo().getCoverVideoUrl());
                        else
                            UIUtil.showToast(this, "预览视频地址出错,请稍后再试");
                    }
                });
    }

    /**
     * Sends the selected course ids to the confirm-order route, but only with network and a
     * logged-in user. Without login it shows a dialog whose confirm button dismisses it and routes
     * to the login page.
     */
    private void toBuyCourse(ArrayList<Integer> list) {
        if (!NetworkStateUtil.isAvailable(this)) {
            UIUtil.showToast(this, getResources().getString(R.string.no_network_view_hint));
            return;
        }
        if (!MasterUser.isLogined()) {
            CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance("无法加入学习", "登录注册后才能加入学习哦~", "关闭", "登录注册");
            commonDialogFragment.setOnDialogClickConfirmListener(() -> {
                commonDialogFragment.dismiss();
                ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
            });
            commonDialogFragment.show(getSupportFragmentManager(), "notLoginDialog");
            return;
        }
        RouterUtil.toNewConfirmOrder(list);


    }

    /**
     * Starts the given URL and hides the play prompt and cover overlay. It pins the header with
     * scroll flags of 0 until a stop or completion restores scrolling.
     */
    private void playPreviewVideo(String url) {
        previewVideoPlayer.setUp(url, false, "");
        previewVideoPlayer.startPlayLogic();
        previewVideoPlayer.setVisibility(View.VISIBLE);
        videoPreviewLayout.setVisibility(View.GONE);
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) topContentLayout.getLayoutParams();
        lp.setScrollFlags(0);
        topContentLayout.setLayoutParams(lp);
        previewCoverView.setVisibility(View.GONE);
    }

    /**
     * at first, request remote info
     */
    private void requestRemoteData() {
        // The progress dialog shown here is dismissed by whichever of the three presenter
        // callbacks answers.
        SpotDialog.showProgressDialog(this);
        mPresenter.requestDetailInfo(mCollegeId);
    }

    /**
     * Request Detail Info Success
     *
     * @param collegeDetailInfoBean info bean
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void requestDetailInfoSuccess(CollegeDetailInfoBean collegeDetailInfoBean) {
        SpotDialog.dismissProgress();// hide loading page
        mCollegeDetailInfoBean = collegeDetailInfoBean;
        // For example, 0 remaining seconds hides the discount strip, while 90061 shows it and
        // starts the countdown.
        bIsShowingDiscountLayout = mCollegeDetailInfoBean.getDiscountRemainSeconds() != 0;
        if (collegeDetailInfoBean.getDetailInfo() != null)
            titleTitleTV.setText("" + collegeDetailInfoBean.getDetailInfo().getTitle());
        initializeUIByRemoteData();
    }

    @SuppressLint("SetTextI18n")
    private void initializeUIByRemoteData() {
        // Every media view is hidden first, then only those the data calls for are shown again.
        // This matters on reloads, when views from the previous data may still be visible.
        previewCoverView.setVisibility(View.GONE);
        previewVideoPlayer.setVisibility(View.GONE);
        videoPreviewLayout.setVisibility(View.GONE);
        previewPicIV.setVisibility(View.GONE);
        discountLayout.setVisibility(bIsShowingDiscountLayout ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams appBarLayoutParams = appBarLayout.getLayoutParams();
        ViewGroup.LayoutParams topContentLayoutParams = topContentLayout.getLayoutParams();
        if (bIsShowingDiscountLayout) {// show discount layout
            // With the discount strip the app bar and top content use the dp_255 and dp_215 sizes;
            // without it they use dp_220 and dp_180, so both shrink by the same step.
            appBarLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_255);
            topContentLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_215);
        } else {// hide discount layout
            appBarLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_220);
            topContentLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_180);
        }

        // 设置显示大小
        appBarLayout.setLayoutParams(appBarLayoutParams);
        topContentLayout.setLayoutParams(topContentLayoutParams);

        // 设置折扣倒计时
        // if showing discountLayout, set countdown time
        // else, do nothing
        if (bIsShowingDiscountLayout) {
            // The four fields are filled at once from the full remaining time, before the timer's
            // first tick replaces them.
            long discountRemainSeconds = mCollegeDetailInfoBean.getDiscountRemainSeconds();
            discountDayTV.setText(StringUtil.convertToDayNoFormat(discountRemainSeconds) + "天");
            discountHourTV.setText("" + StringUtil.convertToHour(discountRemainSeconds));
            discountMinuteTV.setText("" + StringUtil.convertToMinute(discountRemainSeconds));
            discountSecsTV.setText("" + StringUtil.convertToSec(discountRemainSeconds));
            // interval emits 0, 1, 2 and so on each second, starting at once, and take(n + 1)
            // stops it. Mapping each tick to n minus tick counts down; for n = 3 the values are 3,
            // 2, 1, 0, then it completes.
            Observable<Long> observable =
                    Observable.interval(0, 1, TimeUnit.SECONDS)
                            .take(discountRemainSeconds + 1)
                            .flatMap(aLong -> Observable.just(discountRemainSeconds - aLong));
            Disposable d = observable
                    .compose(RxUtil.applyDefaultSchedulers())
                    .subscribe(aLong -> {
                        discountDayTV.setText("" + StringUtil.convertToDayNoFormat(aLong) + "天");
                        discountHourTV.setText("" + StringUtil.convertToHour(aLong));
                        discountMinuteTV.setText("" + StringUtil.convertToMinute(aLong));
                        discountSecsTV.setText("" + StringUtil.convertToSec(aLong));
                    }, throwable -> {// error
                        discountLayout.setVisibility(View.GONE);
                        bIsShowingDiscountLayout = false;
                        mCompositeDisposable.clear();
                    }, () -> {// complete
                        discountLayout.setVisibility(View.GONE);
                        bIsShowingDiscountLayout = false;
                        clearAndRefreshData();
                    });
            // Holding the timer here lets onDestroy and clearAndRefreshData dispose it.
            mCompositeDisposable.add(d);
        }

        CollegeDetailInfoBean.DetailBean mDetailBean = mCollegeDetailInfoBean.getDetailInfo();

        // With a cover video URL, the cover overlay, player and "tap to watch" prompt are shown
        // and the cover image goes into the player's thumbnail. Without one, only the static
        // picture shows, with the cover image if there is one.
        if (mDetailBean != null) {
            // 显示视频首图
            if (!TextUtils.isEmpty(mDetailBean.getCoverVideoUrl())) {
                previewCoverView.setVisibility(View.VISIBLE);
                previewVideoPlayer.setVisibility(View.VISIBLE);
                videoPreviewLayout.setVisibility(View.VISIBLE);
                videoPreviewNotiTV.setText("点击观看" + mDetailBean.getTitle() + "介绍");
                if (!TextUtils.isEmpty(mDetailBean.getCoverImageUrl())) {
                    LogUtils.log(TAG, "显示视频封面");
                    ImageView imageView = (ImageView) previewVideoPlayer.getThumbImageView();
                    if (imageView != null)
                        GlideLoader.loadImage(imageView, mDetailBean.getCoverImageUrl());
                }
            } else {
                previewPicIV.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mDetailBean.getCoverImageUrl()))
                    GlideLoader.loadImage(previewPicIV, mDetailBean.getCoverImageUrl());
            }
        }

        // The introduce and catalog fragments are added in the same order as the titles below.
        // clearAndRefreshData empties the list before each reload, so a reload does not stack a
        // second pair.
        CollegeDetailIntroduceFragment mCollegeDetailIntroduceFragment = CollegeDetailIntroduceFragment.newInstance(mCollegeDetailInfoBean.getDetailInfo());
        CollegeDetailCatalogFragment collegeDetailCatalogFragment = CollegeDetailCatalogFragment.newInstance(mCollegeDetailInfoBean);
        mFragmentList.add(mCollegeDetailIntroduceFragment);
        mFragmentList.add(collegeDetailCatalogFragment);
        mTabAdapter.notifyDataSetChanged();
        String[] titles = {"学院介绍", "学院课程"};
        // Binds the tab strip to the pager with two titles, one for each fragment, then selects
        // the first tab.
        slidingTabLayout.setViewPager(contentInfoViewPager, titles);
        contentInfoViewPager.setCurrentItem(0, true);
    }

    /**
     * Request Detail Info Failed
     */
    @Override
    public void requestDetailInfoFailed(String message) {
        // The progress dialog is dismissed and the message toasted; any data loaded earlier stays
        // on screen.
        SpotDialog.dismissProgress();
        UIUtil.showToast(this, message);
    }

    /**
     * Request Detail Info Exception
     */
    @Override
    public void requestDetailInfoException(String message) {
        // Handled the same way as a failure: the dialog is dismissed and the message toasted.
        SpotDialog.dismissProgress();
        UIUtil.showToast(this, message);
    }


    @Override
    public void onBackPressed() {
        // Clearing the callback before leaving keeps the playback handlers above from touching
        // this page's views while it finishes.
        previewVideoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume to the preview player so playback follows the page.
        previewVideoPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity's pause to the preview player.
        previewVideoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus, releases every video held by the global player manager and the
        // orientation listener, and disposes the countdown timer.
        super.onDestroy();
        BusProvider.unRegister(this);
        GSYVideoManager.releaseAllVideos();
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }
        mCompositeDisposable.clear();
    }

    /**
     * 刷新、购买加入学习后
     */
    private void clearAndRefreshData() {
        // Order matters: the running countdown is disposed, the fragments are removed and the
        // adapter refreshed, and only then is new data requested behind the progress dialog.
        mCompositeDisposable.clear();
        mFragmentList.clear();
        mTabAdapter.notifyDataSetChanged();
        requestRemoteData();
    }

    /**
     * Runs on the main thread. Only the listed message codes trigger a full reload; any other code
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMessageEvent(BusMessageEvent event) {
        switch (event.getMessageCode()) {
            // 刷新
            case 4096:
            case 196673:
            case 12290:
            case 12292:
            case 4097:
            case 3146264:
                LogUtils.log(TAG, "收到通知,刷新");
                clearAndRefreshData();
                break;
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The activity returns itself as the lifecycle owner the contract view exposes.
        return this;
    }


}
