/*
 * Shows one course's detail screen. The header holds a preview video or the learner's progress,
 * with a discount countdown under it; below are title and bottom action bars and three tabs for
 * introduction, directory and comments. Setup creates the presenter, injects the course and user
 * ids and requests data. loadRemoteDataSuccess passes the course, score and directory results to
 * initializeUIByRemoteData, which stores them and rebuilds the views. Payment success, the end of
 * the countdown, several bus messages and a new intent all go through clearAndRefreshData, which
 * cancels the countdown, closes dialogs, empties the tabs and requests the data again.
 */
package cn.sl.module_course.business.courseDetail.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.daoManager.DaoManager;
import cn.sl.lib_base.daoManager.entity.BrowseHistory;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.http.HttpResult;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.ktExtensions.JsonExtensionKt;
import cn.sl.lib_base.manager.courseComment.CourseCommentControlManager;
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
import cn.sl.lib_component.BookCourseResultBean;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_component.CourseDetailInfoBean;
import cn.sl.lib_component.ScoreDetailBean;
import cn.sl.lib_resource.dialog.CommonDialogFragment;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_course.R;
import cn.sl.module_course.business.courseDetail.adapter.CourseDetailTabAdapter;
import cn.sl.module_course.business.courseDetail.contract.CourseDetailInfoContact;
import cn.sl.module_course.business.courseDetail.contract.CourseDetailInfoPresenter;
import cn.sl.module_course.business.courseDetail.fragment.CourseCommentDialogFragment;
import cn.sl.module_course.business.courseDetail.fragment.CourseDetailCommentFragment;
import cn.sl.module_course.business.courseDetail.fragment.CourseDetailDirectoryFragment;
import cn.sl.module_course.business.courseDetail.fragment.CourseDetailIntroduceFragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cn.sl.lib_constant.URLConstants;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

/**
 * 描述：课程详情界面
 */
@Route(path = "/moduleCourse/courseDetailInfo/Activity")
public class CourseDetailInfoActivity
        extends EkuBaseActivity
        implements CourseDetailInfoContact.View, CourseDetailCommentFragment.OnClickCommentListener {
    private static final String TAG = CourseDetailInfoActivity.class.getSimpleName();

    /**
     * Created in initVideoPlayer with rotation disabled. It is used only by the fullscreen click
     * and on quitting fullscreen, and onDestroy releases its listener.
     */
    OrientationUtils orientationUtils;

    @BindView(R.id.scoll_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.top_content_layout)
    View topContentLayout;
    @BindView(R.id.video_preview_pic_iv)
    ImageView previewPicIV;
    @BindView(R.id.video_preview_cover_view)
    View previewCoverView;
    /**
     * These are two alternative header overlays. The bought-course one holds the progress text and
     * a resume button, and the other holds a play button for the preview. initializeUIByRemoteData
     * hides both and then shows at most one.
     */
    @BindView(R.id.previewBuyCourseLayout)
    View previewBuyCourseVideoPreviewLayout;
    @BindView(R.id.previewNotBuyCourseLayout)
    View previewNotBuyCourseVideoPreviewLayout;
    @BindView(R.id.stardard_gsy_player)
    StandardGSYVideoPlayer previewVideoPlayer;

    @BindView(R.id.buy_course_video_play_iv)
    View buyCoursePreviewVideoPlayIV;
    @BindView(R.id.buy_course_learn_progress_tv)
    TextView buyCourseLearnProgressTV;
    @BindView(R.id.not_buy_course_video_play_iv)
    View notBuyCoursePreviewVideoPlayIV;

    //课程优惠Layout
    @BindView(R.id.discount_layout)
    View discountLayout;
    @BindView(R.id.discount_day_tv)
    TextView discountDayTV;
    @BindView(R.id.discount_hour_tv)
    TextView discountHourTV;
    @BindView(R.id.discount_minute_tv)
    TextView discountMinuteTV;
    @BindView(R.id.discount_secs_tv)
    TextView discountSecsTV;
    /**
     * Mirrors whether the countdown strip is shown. handleCourseDiscount sets it, and it is reset
     * to false when the course is paid, when the countdown completes or when it errors.
     */
    private boolean bIsShowDiscountLayout;

    //底部菜单控制
    @BindView(R.id.bottom_control_layout)
    View bottomControlLayout;//底部控制总布局
    @BindView(R.id.bottom_control_consult_layout)
    View bottomControlConsultBT;//底部咨询按钮
    @BindView(R.id.bottom_control_start_study_layout)
    Button bottomControlStartStudyBT;//底部学习课程按钮
    @BindView(R.id.bottom_control_collect_layout)
    View bottomControlCollectBT;//底部收藏按钮
    @BindView(R.id.course_collect_state_iv)
    ImageView courseCollectStateIV;//课程状态收藏图标
    //标题栏控制
    @BindView(R.id.title_bar_back_show_position)
    View titleBarBackIV;
    @BindView(R.id.title_bar_comment)
    View titleBarCommentIV;
    @BindView(R.id.title_bar_consult)
    View titleBarConsultIV;
    @BindView(R.id.title_bar_share)
    View titleBarShareIV;
    @BindView(R.id.title_bar_download)
    View titleBarDownloadIV;

    @BindView(R.id.view_tab_layout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.view_content_pager)
    ViewPager contentInfoViewPager;
    /**
     * The adapter shares mFragmentList, so every clear or add must be followed by
     * notifyDataSetChanged before the pager reflects it.
     */
    CourseDetailTabAdapter mCourseDetailTabAdapter;
    List<Fragment> mFragmentList;

    @BindView(R.id.loadingLayout)
    View loadingLayout;

    /**
     * Filled by ARouter injection in setupLayoutView and overwritten in onNewIntent. Data
     * requests, collect calls, comment submissions and routes on this screen all read it.
     */
    @Autowired(name = "INTENT_COURSE_ID")
    int mCourseId;
    @Autowired(name = "INTENT_USER_ID")
    int mUserId;
    /**
     * Null until the first load that returns non-null response data. A later refresh keeps the
     * previous bean until new data replaces it, so checks for null only catch the very first load.
     */
    CourseDetailInfoBean mCurrentCourseDetailInfoBean;
    /**
     * The latest directory result. The resume button looks up the last-reached lesson in it
     * through getLearningProgressChapterCourseBean.
     */
    CourseDetailDirectoryInfoBean mCacheDirectoryInfoBean;
    
    /**
     * Created and attached in beforeOnSetContentView, then detached and set to null in onDestroy.
     * Any data request after onDestroy would therefore fail.
     */
    CourseDetailInfoContact.Presenter mPresenter;
    /**
     * Points at the comment tab from the latest rebuild, so a successful comment submission can
     * ask that tab to reload.
     */
    CourseDetailCommentFragment mCourseDetailCommentFragment;

    /**
     * Holds the discount countdown subscription. clear() disposes it but leaves the container
     * usable, so a later handleCourseDiscount can add a fresh countdown.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    //标记用户是否已经评论
    private boolean isUserAlreadyCommentCourse = false;

    /**
     * Sets a white status bar with light-mode icons and creates the presenter with this activity
     * attached as its view. requestCourseDetailData depends on that presenter being non-null.
     */
    @Override
    public void beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarUtil.StatusBarLightMode(this, true);

        mPresenter = new CourseDetailInfoPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_course_detail_info;
    }

    @Override
    public void setupLayoutView(Bundle saveInstanceState) {
        // Injection has to come first, because it fills mCourseId and mUserId, and
        // requestCourseDetailData below sends them.
        ARouter.getInstance().inject(this);
        // Registering enables onHandleMessageEvent to receive bus messages; onDestroy unregisters.
        BusProvider.register(this);

        bindListeners();
        initVideoPlayer();

        // The tab list starts empty and stays empty until initializeUIByRemoteData fills it after
        // a successful load.
        mFragmentList = new ArrayList<>();
        mCourseDetailTabAdapter = new CourseDetailTabAdapter(getSupportFragmentManager(), mFragmentList);
        contentInfoViewPager.setAdapter(mCourseDetailTabAdapter);

        // The progress dialog shown here is dismissed by whichever presenter callback arrives,
        // loadRemoteDataSuccess or loadRemoteDataFailed.
        SpotDialog.showProgressDialog(this);
        requestCourseDetailData();
    }

    //初始化视频播放器
    private void initVideoPlayer() {
        orientationUtils = new OrientationUtils(this, previewVideoPlayer);
        orientationUtils.setEnable(false);

        previewVideoPlayer.getBackButton().setVisibility(View.VISIBLE);
        previewVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        previewVideoPlayer.setShowFullAnimation(false);
        // Fullscreen goes through orientationUtils, since automatic rotation was disabled just
        // above.
        previewVideoPlayer.getFullscreenButton().setOnClickListener(view -> orientationUtils.resolveByClick());
        previewVideoPlayer.getBackButton().setVisibility(View.GONE);
        previewVideoPlayer.getFullscreenButton().setVisibility(View.GONE);

        // The callbacks decide whether the header may scroll away. It is pinned with scroll flags
        // 0 while the preview plays and released with SCROLL_FLAG_SCROLL when playback stops or
        // finishes.
        previewVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Logger.t(TAG).e("加载成功");
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Logger.t(TAG).e("播放完成");
                // When the preview finishes, the header scrolls again and the player is swapped
                // back for the cover and play button, so the user can start the preview over.
                AppBarLayout.LayoutParams mLayoutParams = (AppBarLayout.LayoutParams) topContentLayout.getLayoutParams();
                mLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                topContentLayout.setLayoutParams(mLayoutParams);

                previewVideoPlayer.setVisibility(View.GONE);
                previewNotBuyCourseVideoPreviewLayout.setVisibility(View.VISIBLE);
                previewCoverView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
                Logger.t(TAG).e("播放恢复");
                AppBarLayout.LayoutParams mLayoutParams = (AppBarLayout.LayoutParams) topContentLayout.getLayoutParams();
                //禁止滚动
                mLayoutParams.setScrollFlags(0);
                topContentLayout.setLayoutParams(mLayoutParams);
            }

            //视频播放被点击停止时启用滚动
            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);
                Logger.t(TAG).e("播放停止");
                AppBarLayout.LayoutParams mLayoutParams = (AppBarLayout.LayoutParams) topContentLayout.getLayoutParams();
                mLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                topContentLayout.setLayoutParams(mLayoutParams);
            }

            // Returns the screen to portrait after fullscreen. The null check covers a callback
            // that arrives after the utils were released.
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });
        previewVideoPlayer.setIsTouchWiget(true);
    }

    private void requestCourseDetailData() {
        Logger.e("mCourseId:" + mCourseId);
        Logger.e("mUserId:" + mUserId);
        Logger.e("openId:" + MasterUser.openId());
        // The ids and the current openId go to the presenter, which replies through
        // loadRemoteDataSuccess or loadRemoteDataFailed.
        mPresenter.requestRemoteCourseDetailInfoData(mCourseId, mUserId, MasterUser.openId());
    }

    /********************************************************************************
     *                               事件监听相关
     ********************************************************************************/

    @SuppressLint("CheckResult")
    private void bindListeners() {
        //返回按钮
        RxView.clicks(titleBarBackIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> finish());

        //咨询按钮
        RxView.clicks(titleBarConsultIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // Like every click stream in this method, this one passes through throttleFirst(1,
            // SECONDS), so taps within a second of an accepted tap are dropped. A double tap
            // therefore opens one dialog or sends one request.
            if (!NetworkStateUtil.isAvailable(this)) {
                UIUtil.showToast(this, "请查看网络");
                return;
            }
            // toRobotService reads the course title, so it needs loaded course data.
            if (mCurrentCourseDetailInfoBean == null) {
                UIUtil.showToast(this, "获取咨询数据失败,请刷新页面");
                return;
            }
            toRobotService();
        });

        //分享按钮
        RxView.clicks(titleBarShareIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // The share dialog needs the loaded title and ids, so it is refused until data has
            // arrived.
            Logger.e("分享");
            if (mCurrentCourseDetailInfoBean == null) {
                UIUtil.showToast(this, "获取分享内容失败");
                return;
            }
            Map<String, String> currentPageUrlParams = new HashMap<>();
            currentPageUrlParams.put("imageurl", URLConstants.SHARE_PHOTO);
            currentPageUrlParams.put("title", mCurrentCourseDetailInfoBean.getTitle());
            currentPageUrlParams.put("url", "http://www.courseshare.example/moveshare/videoCourse" + "?id=" + mCurrentCourseDetailInfoBean.getId() + "&userId=" + mCurrentCourseDetailInfoBean.getUserid());
            // The dialog receives the share image, the course title, a fixed description and a
            // link whose query carries the course id and the course's userid.
            new ShareThirdPartyDialog.Builder(this).addShareParams("imageurl", URLConstants.SHARE_PHOTO).addShareParams("title", mCurrentCourseDetailInfoBean.getTitle()).addShareParams("text", "学苑专业在线艺术课程").addShareParams("url", "http://www.courseshare.example/moveshare/videoCourse" + "?id=" + mCurrentCourseDetailInfoBean.getId() + "&userId=" + mCurrentCourseDetailInfoBean.getUserid()).build().show();
        });

        //评论按钮
        RxView.clicks(titleBarCommentIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // Builds a fresh dialog on each tap. Its listener receives the star count and text
            // when the user submits. The flow matches onClickAddNewComment.
            CourseCommentDialogFragment mCourseCommentDialogFragment = CourseCommentDialogFragment.newInstance();
            mCourseCommentDialogFragment.setListener((starNum, content) -> {
                mCourseCommentDialogFragment.dismiss();
                loadingLayout.setVisibility(View.VISIBLE);
                //提交评论
                Map<String, String> combineCommentParams = new HashMap<>();
                // "" + value turns each value into a String for this string map, so a null content
                // is sent as the text "null".
                combineCommentParams.put("reviewer", "" + MasterUser.openId());
                combineCommentParams.put("courseid", "" + mCourseId);
                combineCommentParams.put("userid", "" + mUserId);
                combineCommentParams.put("content", "" + content);
                combineCommentParams.put("starnum", "" + starNum);
                ((ObservableLife) HttpRequest
                        .createApiService()
                        .requestUploadCourseCommentInfo(combineCommentParams)
                        .compose(RxUtil.applyDefaultSchedulers())
                        .as(RxLife.asOnMain(this)))
                        .subscribe((Consumer<HttpResult>) commentResultBean -> {
                    Logger.e("提交评论结果:" + new Gson().toJson(commentResultBean));
                    // Status code 0 counts as success. The comment button is hidden, since the
                    // user has now commented, and the comment tab reloads. Any other code, or an
                    // error, only removes the overlay and shows a failure toast.
                    if (commentResultBean.getStatusCode() == 0) {
                        UIUtil.showToast(this, "评价成功，感谢您的评价");
                        loadingLayout.setVisibility(View.GONE);
                        titleBarCommentIV.setVisibility(View.GONE);
                        if (mCourseDetailCommentFragment != null) {
                            mCourseDetailCommentFragment.onRefreshCommentData();
                        }
                        return;
                    }
                    UIUtil.showToast(this, "评价失败");
                    loadingLayout.setVisibility(View.GONE);
                }, (Consumer<Throwable>) throwable -> {
                    loadingLayout.setVisibility(View.GONE);
                    Logger.e("提交评论异常:" + throwable.getMessage());
                    UIUtil.showToast(this, "评价失败");
                });
            });
            mCourseCommentDialogFragment.show(getSupportFragmentManager(), "courseCommentDialog");

        });

        //下载按钮显示
        RxView.clicks(titleBarDownloadIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // Caching needs loaded data and a logged-in user, and these checks run in that order.
            if (mCurrentCourseDetailInfoBean == null) {
                UIUtil.showToast(this, "获取缓存数据失败,请刷新页面");
                return;
            }
            if (!MasterUser.isLogined()) {
                Logger.t(TAG).e("缓存 - 未登录,弹出提示登录框");
                showLoginDialog("无法缓存课程", "登录注册后才能缓存课程哦~");
                return;
            }

            // A course that is free (isfree 1) or bought (ispay 1) opens the cache dialog. Any
            // other course gets the buy dialog, whose confirm button runs doBuyCourse.
            if (mCurrentCourseDetailInfoBean.getIsfree() == 1 || mCurrentCourseDetailInfoBean.getIspay() == 1) {
                //免费 || 已购买
                showVideoCacheDialogFragment();
            } else {
                showBuyCourseDialog("无法观看学习", "课程加入学习后才可以观看学习哦~");
            }
        });

        //课程详情 - 底部咨询功能
        RxView.clicks(bottomControlConsultBT).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // Runs the same checks as the title-bar consult button, then calls the same
            // toRobotService.
            if (!NetworkStateUtil.isAvailable(this)) {
                UIUtil.showToast(this, "请查看网络");
                return;
            }
            if (mCurrentCourseDetailInfoBean == null) {
                UIUtil.showToast(this, "获取咨询数据失败,请刷新页面");
                return;
            }
            toRobotService();
        });

        //课程详情 - 底部开始学习
        RxView.clicks(bottomControlStartStudyBT).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> doBuyCourse());

        //课程详情 - 底部收藏功能
        RxView.clicks(bottomControlCollectBT).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // Taps are ignored without a message until the course has loaded.
            if (mCurrentCourseDetailInfoBean == null)
                return;
            if (!MasterUser.isLogined()) {
                showLoginDialog("无法收藏", "注册登录后才能把课程加入收藏");
                return;
            }
            // The flag, icon and toast all update immediately, without reading any result from the
            // collect or delete request.
            if (mCurrentCourseDetailInfoBean.isCourseCollected()) {
                //则除了删除收藏操作
                LogUtils.log(TAG, "课程当前已被收藏,则除了删除收藏操作");
                mCurrentCourseDetailInfoBean.setCourseCollected(false);
                courseCollectStateIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_collect_normal));
                HttpRequestHelper.courseDeleteCollect(mCourseId);
                UIUtil.showToast(this, "取消成功");
            } else {
                //则添加收藏操作
                LogUtils.log(TAG, "课程当前未被收藏,则添加收藏操作");
                mCurrentCourseDetailInfoBean.setCourseCollected(true);
                courseCollectStateIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_collect_selected));
                HttpRequestHelper.courseCollect(mCourseId);
                UIUtil.showToast(this, "收藏成功");
            }
        });

        //未加入课程 - 点击播放视频预览
        RxView.clicks(notBuyCoursePreviewVideoPlayIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            Logger.t(TAG).e("未加入课程 | 播放预览视频");
            if (!NetworkStateUtil.isAvailable(this)) {
                UIUtil.showToast(this, getResources().getString(R.string.no_network_view_hint));
                return;
            }
            // On mobile data the user must confirm first. The confirm callback checks the video
            // URL again, because the data may still be missing when the dialog is answered.
            if (NetworkStateUtil.is4G(this)) {
                //正在使用非wifi网络,播放会产生流量费用
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance("确认播放?", "正在使用非wifi网络,播放将会产生流量费用", "关闭", "确认播放");
                commonDialogFragment.setOnDialogClickConfirmListener(() -> {
                    if (mCurrentCourseDetailInfoBean != null && !TextUtils.isEmpty(mCurrentCourseDetailInfoBean.getVideo())) {
                        Logger.t(TAG).e("预览视频地址:" + mCurrentCourseDetailInfoBean.getVideo());
                        playPreviewVideo(mCurrentCourseDetailInfoBean.getVideo());
                    } else {
                        UIUtil.showToast(this, "预览视频地址出错,请稍后再试");
                    }
                });
                commonDialogFragment.show(getSupportFragmentManager(), "networkStateDialog");
            } else {
                // On other networks the preview starts at once when the course has a non-empty
                // video URL.
                if (mCurrentCourseDetailInfoBean != null && !TextUtils.isEmpty(mCurrentCourseDetailInfoBean.getVideo())) {
                    Logger.t(TAG).e("预览视频地址:" + mCurrentCourseDetailInfoBean.getVideo());
                    playPreviewVideo(mCurrentCourseDetailInfoBean.getVideo());
                } else {
                    UIUtil.showToast(this, "预览视频地址出错,请稍后再试");
                }
            }

        });

        //加入课程 - 点击播放视频, 跳转上一次视频
        RxView.clicks(buyCoursePreviewVideoPlayIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            //需要获取到上一次播放的视频课程
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean mChapterCourseBean = getLearningProgressChapterCourseBean(mCacheDirectoryInfoBean);
            // The tap does nothing when no progress lesson is found: no directory data, a non-zero
            // status, or no lesson matching the stored progress ids.
            if (mChapterCourseBean == null) {
                return;
            }
            // Opens the video player at the last-reached lesson, passing its video id, course id
            // and user id.
            RouterUtil.Companion.toPlayCourseVideoActivity(mChapterCourseBean.getVideoId(), mChapterCourseBean.getCourseId(), mChapterCourseBean.getUserid(), true);
            Logger.t(TAG).e("加入课程 | 跳转上一次学习的记录 videoId:" + mChapterCourseBean.getVideoId() + " | courseId:" + mChapterCourseBean.getCourseId());
        });
    }

    /**
     * Enrols the user. After checks for login, network and data, free courses (isfree 1 or
     * nowPrice 0) are booked and then paid in two chained requests. Other courses go to order
     * confirmation once a phone number is on file.
     */
    private void doBuyCourse() {
        if (!MasterUser.isLogined()) {
            showLoginDialog("无法加入学习", "登录注册后才能加入学习哦~");
            return;
        }
        if (!NetworkStateUtil.isAvailable(this)) {
            UIUtil.showToast(this, getResources().getString(R.string.no_network_view_hint));
            return;
        }
        if (mCurrentCourseDetailInfoBean == null) {
            UIUtil.showToast(this, "获取课程详情数据失败,请稍后再试");
            return;
        }
        // Every success and error branch of the first request in both paths dismisses this dialog.
        SpotDialog.showProgressDialog(this);
        // Example: a course with isfree 0 and nowPrice 0 still takes this booking path instead of
        // order confirmation.
        if (mCurrentCourseDetailInfoBean.getIsfree() == 1 || mCurrentCourseDetailInfoBean.getNowPrice() == 0) {
            //加入学习--免费课程 | 价格为0的课程
            List<Integer> buyCourseIDList = new ArrayList<>();
            buyCourseIDList.add(mCourseId);
            ((ObservableLife) HttpRequest.createApiService()
                    .newBookingCourse(MasterUser.openId(), MasterUser.userToken(), buyCourseIDList)
                    .compose(RxUtil.applyDefaultSchedulers())
                    .as(RxLife.asOnMain(this)))
                    .subscribe((Consumer<NewHttpResult>) bookingResult -> {
                SpotDialog.dismissProgress();
                if (bookingResult.isSuccess()) {
                    // The pay request is made only after booking succeeded, and sends the returned
                    // booking id under the key "booking" with the token and openid.
                    int bookingId = ((BookCourseResultBean) bookingResult.getResponseData()).getBookingId();
                    Map<String, Object> payMap = new HashMap<>();
                    payMap.put("token", MasterUser.userToken());
                    payMap.put("openid", MasterUser.openId());
                    payMap.put("booking", bookingId);
                    ((ObservableLife) HttpRequest.createApiService()
                            .payOrderNew(payMap)
                            .compose(RxUtil.applyDefaultSchedulers())
                            .as(RxLife.asOnMain(this)))
                            .subscribe((Consumer<NewHttpResult>) payResult -> {
                        if (payResult.getStatusCode() == 0) {
                            UIUtil.showToast(this, "加入学习成功");
                            //发送刷新通知并重新加载课程详情
                            BusProvider.postSimpleEvent(806556737);
                            BusProvider.postSimpleEvent(12293);
                            clearAndRefreshData();
                        } else {
                            UIUtil.showToast(payResult.getMsg());
                        }
                    }, (Consumer<Throwable>) throwable -> UIUtil.showToast(this, "加入学习失败,请稍后再试"));
                } else if (bookingResult.getStatusCode() == 10000) {
                    // A booking status of 10000 opens the bind-phone screen with type 1 and this
                    // course id. The paid path below uses type 2.
                    ARouter.getInstance().build("/moduleAccount/LoginedAccountBindPhone/activity")
                            .withInt("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 1)
                            .withInt("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", mCourseId)
                            .navigation();
                } else {
                    UIUtil.showToast(this, bookingResult.getMsg());
                }
            }, (Consumer<Throwable>) throwable -> {
                SpotDialog.dismissProgress();
                Logger.t(TAG).e("onError:" + throwable.getMessage());
                UIUtil.showToast(this, "加入学习失败,请稍后再试");
            });
        } else {
            //加入学习--付费课程 | 已绑定手机号则跳转确认订单
            HttpRequestHelper.userInfo(MasterUser.userId()).as(RxLife.asOnMain(this)).subscribe(userInfoBean -> {
                SpotDialog.dismissProgress();
                // Goes on only when the user-info status is 0 and at least one record exists. The
                // first record's phone number then decides between order confirmation and phone
                // binding.
                if (userInfoBean.getStatus() == 0 && userInfoBean.getMsg() != null && userInfoBean.getMsg().size() != 0) {
                    if (!TextUtils.isEmpty(userInfoBean.getMsg().get(0).getPhoneNum())) {
                        ArrayList<Integer> buyCourseIDList = new ArrayList<>();
                        buyCourseIDList.add(mCourseId);
                        LogUtils.e(TAG, JsonExtensionKt.toJson(buyCourseIDList));
                        // Order confirmation receives a one-element list holding only this course
                        // id.
                        RouterUtil.toNewConfirmOrder(buyCourseIDList);
                    } else {
                        //需要用户绑定手机号码
                        ARouter.getInstance().build("/moduleAccount/LoginedAccountBindPhone/activity")
                                .withInt("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 2)
                                .withInt("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", mCourseId)
                                .navigation();
                    }
                } else {
                    UIUtil.showToast("加入学习失败");
                }
            }, throwable -> {
                SpotDialog.dismissProgress();
                UIUtil.showToast(throwable.getMessage());
            });
        }
    }

    /**
     * Loads the URL with an empty title and starts playback. It then replaces the cover with the
     * player and pins the header so it cannot scroll away mid-playback.
     */
    private void playPreviewVideo(String url) {
        previewVideoPlayer.setUp(url, false, "");
        previewVideoPlayer.startPlayLogic();

        previewVideoPlayer.setVisibility(View.VISIBLE);
        previewNotBuyCourseVideoPreviewLayout.setVisibility(View.GONE);
        AppBarLayout.LayoutParams mLayoutParams = (AppBarLayout.LayoutParams) topContentLayout.getLayoutParams();
        //禁止滚动
        mLayoutParams.setScrollFlags(0);
        topContentLayout.setLayoutParams(mLayoutParams);
        previewCoverView.setVisibility(View.GONE);
    }

    /********************************************************************************
     *                               更新UI界面
     ********************************************************************************/

    @SuppressLint("SetTextI18n")
    private void initializeUIByRemoteData(HttpResult<CourseDetailInfoBean> remoteResult, ScoreDetailBean commentRemoteResult, CourseDetailDirectoryInfoBean cacheRemoteResult) {
        // Null response data ends the method here with a toast, and the stored beans keep their
        // previous values.
        CourseDetailInfoBean responseData = remoteResult.getResponseData();
        if (responseData == null) {
            UIUtil.showToast(this, "获取课程详情数据失败,请稍后再试");
            return;
        }
        // A non-null own-comment record marks the user as having commented, which stops the
        // automatic comment prompt in onHandleMessageEvent.
        isUserAlreadyCommentCourse = commentRemoteResult.getMyCommentBean() != null;
        mCacheDirectoryInfoBean = cacheRemoteResult;
        mCurrentCourseDetailInfoBean = responseData;

        //缓存商品浏览信息
        BrowseHistory browseHistory = new BrowseHistory(null, mCourseId, mUserId,
                mCurrentCourseDetailInfoBean.getTitle(),
                mCurrentCourseDetailInfoBean.getPhoto(),
                mCurrentCourseDetailInfoBean.getUsername(),
                mCurrentCourseDetailInfoBean.getTypeName());
        // Each successful load stores a browse-history row with the course id, user id, title,
        // photo, owner name and type name.
        DaoManager.insertNewBrowseHistory(browseHistory);

        Logger.t(TAG).e("课程进度 - chapterId:" + cacheRemoteResult.getData().getProgressChapterId() + "|videoId:" + cacheRemoteResult.getData().getProgressVideoId());
        Logger.t(TAG).e("课程详情数据:" + new Gson().toJson(mCurrentCourseDetailInfoBean));

        //设置默认预览图
        if (!TextUtils.isEmpty(mCurrentCourseDetailInfoBean.getPhoto())) {
            GlideLoader.loadImage(previewPicIV, mCurrentCourseDetailInfoBean.getPhoto());
        }

        // All three overlays are hidden first, then at most one branch turns the cover and one
        // layout back on. A course that is not bought and has no video URL keeps the bare preview
        // image.
        previewCoverView.setVisibility(View.GONE);
        previewNotBuyCourseVideoPreviewLayout.setVisibility(View.GONE);
        previewBuyCourseVideoPreviewLayout.setVisibility(View.GONE);

        int isfree = mCurrentCourseDetailInfoBean.getIsfree();
        Logger.t(TAG).e("是否免费:" + (isfree == 1));
        //根据isPayed判断用户是否购买
        boolean isPayed = responseData.getIspay() == 1;
        // Only ispay is checked here, so an owner who has not paid gets the preview layout rather
        // than the progress layout.
        if (isPayed) {
            previewCoverView.setVisibility(View.VISIBLE);
            previewBuyCourseVideoPreviewLayout.setVisibility(View.VISIBLE);
            //已经学习到的课程进度
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean mChapterCourseBean = getLearningProgressChapterCourseBean(cacheRemoteResult);
            // Example: a progress lesson titled "Lesson 3" shows "已学到:Lesson 3". With no lesson
            // the text is emptied, so a value from an earlier load does not linger.
            if (mChapterCourseBean != null) {
                buyCourseLearnProgressTV.setText("已学到:" + mChapterCourseBean.getTitle());
            } else {
                buyCourseLearnProgressTV.setText("");
            }
        } else if (!TextUtils.isEmpty(mCurrentCourseDetailInfoBean.getVideo())) {
            previewCoverView.setVisibility(View.VISIBLE);
            previewNotBuyCourseVideoPreviewLayout.setVisibility(View.VISIBLE);
        }
        initializeTitleBar(mCurrentCourseDetailInfoBean, commentRemoteResult);
        initializeBottomBar(mCurrentCourseDetailInfoBean);
        handleCourseDiscount();

        // The list is emptied and the adapter notified before new fragments are built, so a reload
        // replaces the tabs instead of appending a second set.
        mFragmentList.clear();
        mCourseDetailTabAdapter.notifyDataSetChanged();

        CourseDetailIntroduceFragment introduceFragment = CourseDetailIntroduceFragment.newInstance(mCurrentCourseDetailInfoBean);
        CourseDetailDirectoryFragment courseDetailDirectoryFragment = CourseDetailDirectoryFragment.newInstance(mCourseId, mCurrentCourseDetailInfoBean);
        CourseDetailCommentFragment courseDetailCommentFragment = CourseDetailCommentFragment.newInstance(mCourseId, mUserId);
        courseDetailCommentFragment.setOnClickCommentListener(this);
        // Kept so that comment submissions can refresh this particular tab instance.
        mCourseDetailCommentFragment = courseDetailCommentFragment;

        mFragmentList.add(introduceFragment);
        mFragmentList.add(courseDetailDirectoryFragment);
        mFragmentList.add(courseDetailCommentFragment);
        mCourseDetailTabAdapter.notifyDataSetChanged();
        // The titles follow the order of the fragments added above: introduction, directory,
        // comments.
        String[] mTabTianTitles = {"介绍", "目录", "评价"};
        slidingTabLayout.setViewPager(contentInfoViewPager, mTabTianTitles);

        //购买课程则默认目录，否则简介
        if (!MasterUser.isLogined()) {
            // Logged-in users who bought or own the course open on the directory tab (index 1).
            // Everyone else opens on the introduction (index 0).
            contentInfoViewPager.setCurrentItem(0, true);
        } else {
            if (isUserBuyCourse(mCurrentCourseDetailInfoBean)) {
                //已购买课程
                contentInfoViewPager.setCurrentItem(1, true);
            } else {
                contentInfoViewPager.setCurrentItem(0, true);
            }
        }
    }

    /**
     * The comment and consult buttons appear only for logged-in users who bought or own the
     * course. With a null score record the comment button keeps whatever visibility it had before.
     */
    private void initializeTitleBar(CourseDetailInfoBean responseData, ScoreDetailBean commentRemoteResult) {
        if (!MasterUser.isLogined()) {
            titleBarCommentIV.setVisibility(View.GONE);
            titleBarConsultIV.setVisibility(View.GONE);
        } else {
            if (isUserBuyCourse(responseData)) {
                //已购买课程
                titleBarConsultIV.setVisibility(View.VISIBLE);
                //如果已评论则不展示评论按钮
                if (commentRemoteResult != null) {
                    // A starnum of 0 means no star rating yet, so the comment button is offered.
                    // Any other value hides it.
                    if (commentRemoteResult.getStarnum() == 0)
                        titleBarCommentIV.setVisibility(View.VISIBLE);
                    else
                        titleBarCommentIV.setVisibility(View.GONE);
                }
            } else {
                titleBarCommentIV.setVisibility(View.GONE);
                titleBarConsultIV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The bottom bar shows for guests and for logged-in users who have not bought the course, and
     * is hidden for buyers and owners.
     */
    private void initializeBottomBar(CourseDetailInfoBean courseDetailInfoBean) {
        if (!MasterUser.isLogined()) {
            bottomControlLayout.setVisibility(View.VISIBLE);
        } else {
            // The collect icon is synced only for logged-in users who have not bought, because
            // guests tapping collect get the login dialog instead.
            if (isUserBuyCourse(courseDetailInfoBean)) {
                //如果课程已被购买,则隐藏课程底部控制按钮
                bottomControlLayout.setVisibility(View.GONE);
            } else {
                //如果课程未被购买
                bottomControlLayout.setVisibility(View.VISIBLE);
                //显示是否收藏
                if (courseDetailInfoBean.isCourseCollected()) {
                    courseCollectStateIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_collect_selected));
                } else {
                    courseCollectStateIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_collect_normal));
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void handleCourseDiscount() {
        // Paid courses hide the strip and cancel any running countdown, so a refresh after
        // purchase stops the old timer.
        boolean payTag = mCurrentCourseDetailInfoBean.getIspay() == 1;
        if (payTag) {
            discountLayout.setVisibility(View.GONE);
            bIsShowDiscountLayout = false;
            mCompositeDisposable.clear();
            return;
        }
        // A remaining time of 0 means there is no discount. The strip is hidden and the header
        // uses the smaller pair of heights.
        bIsShowDiscountLayout = mCurrentCourseDetailInfoBean.getDiscountRemainSeconds() != 0;
        long discountRemainSeconds = mCurrentCourseDetailInfoBean.getDiscountRemainSeconds();
        discountLayout.setVisibility(discountRemainSeconds != 0 ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams mAppBarLayoutParams = appBarLayout.getLayoutParams();
        ViewGroup.LayoutParams mTopContentLayoutParams = topContentLayout.getLayoutParams();
        // Both the app bar and the top content grow together when the strip shows, so the strip
        // fits under the video area.
        if (discountRemainSeconds == 0) {
            mAppBarLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_220);
            mTopContentLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_180);
        } else {
            mAppBarLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_255);
            mTopContentLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_215);
        }
        appBarLayout.setLayoutParams(mAppBarLayoutParams);
        topContentLayout.setLayoutParams(mTopContentLayoutParams);

        if (discountRemainSeconds != 0) {
            discountLayout.setVisibility(View.VISIBLE);
            // The text is filled once right away, so the strip is not blank before the first tick
            // arrives on the main thread.
            discountDayTV.setText(StringUtil.convertToDayNoFormat(discountRemainSeconds) + "天");
            discountHourTV.setText(StringUtil.convertToHour(discountRemainSeconds));
            discountMinuteTV.setText(StringUtil.convertToMinute(discountRemainSeconds));
            discountSecsTV.setText(StringUtil.convertToSec(discountRemainSeconds));

            // Counts down once per second from an immediate first tick, and tick n emits remaining
            // minus n. Example: 3 remaining emits 3, 2, 1, 0; the next value, -1, fails takeWhile
            // and completes the stream, which hides the strip and reloads the data.
            Disposable timeCountDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .flatMap(aLong -> Observable.just(discountRemainSeconds - aLong))
                    .takeWhile(remainSeconds -> remainSeconds >= 0)
                    .compose(RxUtil.applyDefaultSchedulers())
                    .subscribe(remainSeconds -> {
                        discountDayTV.setText(StringUtil.convertToDayNoFormat(remainSeconds) + "天");
                        discountHourTV.setText(StringUtil.convertToHour(remainSeconds));
                        discountMinuteTV.setText(StringUtil.convertToMinute(remainSeconds));
                        discountSecsTV.setText(StringUtil.convertToSec(remainSeconds));
                    }, throwable -> {
                        // An error in the countdown hides the strip and disposes the subscription
                        // without reloading.
                        bIsShowDiscountLayout = false;
                        discountLayout.setVisibility(View.GONE);
                        mCompositeDisposable.clear();
                    }, () -> {
                        LogUtils.log(TAG, "倒计时完成，重新刷新数据");
                        bIsShowDiscountLayout = false;
                        discountLayout.setVisibility(View.GONE);
                        clearAndRefreshData();
                    });
            // Adding the subscription here is what lets clearAndRefreshData and onDestroy cancel
            // the countdown.
            mCompositeDisposable.add(timeCountDownDisposable);
        }
    }

    private CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean getLearningProgressChapterCourseBean(CourseDetailDirectoryInfoBean result) {
        // Returns the lesson the user last reached, or null when the result is null or its status
        // is not 0.
        if (result == null || result.getStatus() != 0)
            return null;
        int chapterId = result.getData().getProgressChapterId();
        int videoId = result.getData().getProgressVideoId();

        // Both progress ids at 0 means there is no progress yet, so the first lesson of the first
        // chapter is returned. If that chapter is empty, the search below runs looking for ids 0.
        if (chapterId == 0 && videoId == 0) {
            if (result.getData().getInfo() != null && result.getData().getInfo().size() != 0) {
                CourseDetailDirectoryInfoBean.DataBean.InfoBean mInfoBean = result.getData().getInfo().get(0);
                if (mInfoBean.getChapterCourse().size() != 0)
                    return mInfoBean.getChapterCourse().get(0);
            }
        }
        // Example: chapterId 5 and videoId 12 return the lesson with videoId 12 inside the chapter
        // whose chapterid is 5. A lesson 12 in another chapter is ignored, and no match gives
        // null.
        for (CourseDetailDirectoryInfoBean.DataBean.InfoBean InfoBean : result.getData().getInfo()) {
            if (InfoBean.getChapterid() == chapterId) {
                for (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean ChapterCourseBean : InfoBean.getChapterCourse()) {
                    if (ChapterCourseBean.getVideoId() == videoId) {
                        return ChapterCourseBean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 已经购买该课程, 或者该课程属于自己上传的课程
     */
    private boolean isUserBuyCourse(CourseDetailInfoBean courseDetailInfoBean) {
        // True when ispay is 1, or when the course's userid equals the current openId, meaning the
        // user uploaded it. Example: userid 42, openId 42 and ispay 0 give true.
        boolean payTag = courseDetailInfoBean.getIspay() == 1;
        int courseUserId = courseDetailInfoBean.getUserid();
        int openId = MasterUser.openId();
        return (courseUserId == openId) || payTag;
    }

    /********************************************************************************
     *                               复写Presenter方法
     ********************************************************************************/

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Returns the activity itself as the lifecycle owner that the view contract asks for.
        return this;
    }

    @Override
    public void loadRemoteDataFailed(int errorType, String errorMessage) {
        // Closes the loading dialog, then shows the connection toast for errorType 1 and the
        // generic retry toast for any other value.
        SpotDialog.dismissProgress();
        if (errorType == 1) {
            UIUtil.showToast(this, "网络连接断开,请检查网络");
        } else {
            UIUtil.showToast(this, "课程信息获取失败，请重试");
        }
    }

    @Override
    public void loadRemoteDataSuccess(HttpResult<CourseDetailInfoBean> remoteResult, ScoreDetailBean commentRemoteReuslt, CourseDetailDirectoryInfoBean cacheRemoteResult) {
        // Closes the dialog opened by setupLayoutView or clearAndRefreshData before the views are
        // rebuilt.
        SpotDialog.dismissProgress();
        initializeUIByRemoteData(remoteResult, commentRemoteReuslt, cacheRemoteResult);
    }

    private void showVideoCacheDialogFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Looks up any earlier cache dialog by the same tag that is used when showing a new one
        // below.
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag("CacheVideoDialogFragment");
        if (prevFragment != null) {
            fragmentTransaction.remove(prevFragment);
        }
        // The cache dialog is built through ARouter with the course id, picture and title, plus a
        // tag text of the form "username · typeName".
        DialogFragment mDialogFragment = (DialogFragment) ARouter.getInstance().build("/moduleCommon/videoCachePopWindow/Fragment")
                .withInt("courseId", mCourseId)
                .withString("coursePicUrl", mCurrentCourseDetailInfoBean.getPhoto())
                .withString("courseName", mCurrentCourseDetailInfoBean.getTitle())
                .withString("courseTagName", mCurrentCourseDetailInfoBean.getUsername() + " · " + mCurrentCourseDetailInfoBean.getTypeName())
                .navigation();
        // The dialog is shown only when navigation produced a fragment.
        if (mDialogFragment != null) {
            mDialogFragment.show(getSupportFragmentManager(), "CacheVideoDialogFragment");
        }
    }

    /********************************************************************************
     *                               Eventbus相关
     ********************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMessageEvent(BusMessageEvent eventMessage) {
        // Six codes trigger a full reload, 8193 and 8194 open the login and buy dialogs, and 12326
        // may prompt for a comment. Every other code is ignored.
        int messageCode = eventMessage.getMessageCode();
        if (messageCode == 4096
                || messageCode == 196673
                || messageCode == 12290
                || messageCode == 12292
                || messageCode == 4097
                || messageCode == 3146264) {
            clearAndRefreshData();
        } else if (messageCode == 8193) {
            showLoginDialog("无法观看学习", "登录注册后才能观看学习该课程~");
        } else if (messageCode == 8194) {
            showBuyCourseDialog("无法观看学习", "课程加入学习后才可以观看学习哦~");
        } else if (messageCode == 12326) {
            LogUtils.log("收到视频播放完成通知");
            LogUtils.log("是否购买:" + mCurrentCourseDetailInfoBean.getIspay());
            LogUtils.log("是否评论:" + isUserAlreadyCommentCourse);
            //已经购买 & 未评论
            if (mCurrentCourseDetailInfoBean.getIspay() == 1 && !isUserAlreadyCommentCourse) {
                boolean isAllowShowCourseCommentDialog = CourseCommentControlManager.isAllowShowCourseCommentDialog(mCourseId, MasterUser.openId());
                LogUtils.log("是否可以显示评论对话框:" + isAllowShowCourseCommentDialog);
                //允许显示时
                if (isAllowShowCourseCommentDialog) {
                    // The dialog opens after 100 ms, and the showing is recorded for this course
                    // and openId right after it opens.
                    new Handler().postDelayed(() -> {
                        onClickAddNewComment();
                        //记录已显示过评论对话框
                        CourseCommentControlManager.recordShowCourseCommentDialog(mCourseId, MasterUser.openId());
                    }, 100);
                }
            }
        }
    }

    /**
     * Cancelling the countdown first stops a running timer from completing and starting a second
     * reload while this one is in flight.
     */
    private void clearAndRefreshData() {
        //取消RxJava轮询
        mCompositeDisposable.clear();
        //关闭所有的对话框
        closeAllDialogFragment();
        //清空ViewPager的Fragment
        mFragmentList.clear();
        mCourseDetailTabAdapter.notifyDataSetChanged();
        // A fresh progress dialog pairs with the dismiss in the presenter callbacks, just as in
        // setupLayoutView.
        SpotDialog.showProgressDialog(this);
        requestCourseDetailData();
    }

    /**
     * The confirm button closes the dialog and opens the login screen. The tag notLoginDialog lets
     * closeAllDialogFragment find it later.
     */
    private void showLoginDialog(String title, String content) {
        CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(title, content, "关闭", "登录注册");
        commonDialogFragment.setOnDialogClickConfirmListener(() -> {
            commonDialogFragment.dismiss();
            ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
        });
        commonDialogFragment.show(getSupportFragmentManager(), "notLoginDialog");
    }

    /**
     * The confirm button runs doBuyCourse, which repeats its own login, network and data checks.
     * closeAllDialogFragment looks up the tag cacheVideoBuyCourseDialog.
     */
    private void showBuyCourseDialog(String title, String content) {
        CommonDialogFragment buyCourseDialogFragment = CommonDialogFragment.newInstance(title, content, "关闭", "加入学习");
        buyCourseDialogFragment.setOnDialogClickConfirmListener(() -> {
            buyCourseDialogFragment.dismiss();
            doBuyCourse();
        });
        buyCourseDialogFragment.show(getSupportFragmentManager(), "cacheVideoBuyCourseDialog");
    }

    /**
     * Closes only the login and buy dialogs. The comment, network and cache dialogs use other tags
     * and stay open across a refresh.
     */
    private void closeAllDialogFragment() {
        Fragment cacheVideoBuyCourseDialogFragment = getSupportFragmentManager().findFragmentByTag("cacheVideoBuyCourseDialog");
        if (cacheVideoBuyCourseDialogFragment != null) {
            DialogFragment mCacheVideoBuyCourseDialogFragment = (DialogFragment) cacheVideoBuyCourseDialogFragment;
            if (mCacheVideoBuyCourseDialogFragment != null) {
                mCacheVideoBuyCourseDialogFragment.dismiss();
            }
        }
        Fragment notLoginDialogFragment = getSupportFragmentManager().findFragmentByTag("notLoginDialog");
        if (notLoginDialogFragment != null) {
            DialogFragment mNotLoginDialogFragment = (DialogFragment) notLoginDialogFragment;
            if (mNotLoginDialogFragment != null) {
                mNotLoginDialogFragment.dismiss();
            }
        }
    }

    /********************************************************************************
     *                               生命周期
     ********************************************************************************/

    @Override
    public void onBackPressed() {
        // Clearing the callbacks first keeps onAutoComplete and the other player callbacks from
        // changing views while the activity finishes.
        previewVideoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause forward the activity's lifecycle to the preview player, so playback
        // pauses and resumes with the screen.
        previewVideoPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewVideoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the share API resources held for this activity.
        UMShareAPI.get(this).release();

        // The countdown is cancelled and the presenter detached before the player is released, so
        // no pending work reaches this activity afterwards.
        mCompositeDisposable.clear();
        mPresenter.detachView();
        mPresenter = null;

        BusProvider.unRegister(this);

        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    /********************************************************************************
     *                               以下方法为评论DialogFragment相关
     ********************************************************************************/

    @Override
    public void onClickEditMyComment(ScoreDetailBean.MyCommentBean myCommentBean) {
        // Pre-fills the dialog with the existing comment. Submitting sends the new star count and
        // text, with openid and token, to the edit request keyed by that comment's id.
        CourseCommentDialogFragment mCourseCommentDialogFragment = CourseCommentDialogFragment.newInstance(myCommentBean);
        mCourseCommentDialogFragment.setListener((starNum, content) -> {
            mCourseCommentDialogFragment.dismiss();
            SpotDialog.showProgressDialog(CourseDetailInfoActivity.this);
            Map<String, Object> combineParams = new HashMap<>();
            combineParams.put("openid", MasterUser.openId());
            combineParams.put("token", MasterUser.userToken());
            combineParams.put("star", starNum);
            combineParams.put("comment", content);
            ((ObservableLife) HttpRequest
                    .createApiService()
                    .requestEditCourseDetailInfoComment(myCommentBean.getId(), combineParams)
                    .compose(RxUtil.applyDefaultSchedulers())
                    .as(RxLife.asOnMain(this)))
                    .subscribe((Consumer<NewHttpResult>) editCommentResultBean -> {
                SpotDialog.dismissProgress();
                // Status 0 hides the comment button and reloads the comment tab. Otherwise the
                // server's message is shown.
                if (editCommentResultBean.getStatusCode() == 0) {
                    UIUtil.showToast(CourseDetailInfoActivity.this, "修改评价成功，感谢您的评价");
                    titleBarCommentIV.setVisibility(View.GONE);
                    if (mCourseDetailCommentFragment != null) {
                        mCourseDetailCommentFragment.onRefreshCommentData();
                    }
                    return;
                }
                UIUtil.showToast(CourseDetailInfoActivity.this, editCommentResultBean.getMsg());
            }, (Consumer<Throwable>) throwable -> {
                SpotDialog.dismissProgress();
                Logger.e("提交评论异常:" + throwable.getMessage());
                UIUtil.showToast(CourseDetailInfoActivity.this, "评价失败");
            });
        });
        mCourseCommentDialogFragment.show(getSupportFragmentManager(), "courseCommentDialog");
    }

    @Override
    public void onClickAddNewComment() {
        // Called by the comment tab and by the delayed prompt in onHandleMessageEvent. It shows
        // the loading overlay, not the progress dialog, while the request runs.
        CourseCommentDialogFragment mCourseCommentDialogFragment = CourseCommentDialogFragment.newInstance();
        mCourseCommentDialogFragment.setListener((starNum, content) -> {
            mCourseCommentDialogFragment.dismiss();
            loadingLayout.setVisibility(View.VISIBLE);
            //提交评论
            Map<String, String> combineCommentParams = new HashMap<>();
            combineCommentParams.put("reviewer", "" + MasterUser.openId());
            combineCommentParams.put("courseid", "" + mCourseId);
            combineCommentParams.put("userid", "" + mUserId);
            combineCommentParams.put("content", "" + content);
            combineCommentParams.put("starnum", "" + starNum);
            ((ObservableLife) HttpRequest
                    .createApiService()
                    .requestUploadCourseCommentInfo(combineCommentParams)
                    .compose(RxUtil.applyDefaultSchedulers())
                    .as(RxLife.asOnMain(this)))
                    .subscribe((Consumer<HttpResult>) commentResultBean -> {
                Logger.e("提交评论结果:" + new Gson().toJson(commentResultBean));
                if (commentResultBean.getStatusCode() == 0) {
                    UIUtil.showToast(this, "评价成功，感谢您的评价");
                    loadingLayout.setVisibility(View.GONE);
                    titleBarCommentIV.setVisibility(View.GONE);
                    if (mCourseDetailCommentFragment != null) {
                        mCourseDetailCommentFragment.onRefreshCommentData();
                    }
                    return;
                }
                UIUtil.showToast(this, "评价失败");
                loadingLayout.setVisibility(View.GONE);
            }, (Consumer<Throwable>) throwable -> {
                loadingLayout.setVisibility(View.GONE);
                Logger.e("提交评论异常:" + throwable.getMessage());
                UIUtil.showToast(this, "评价失败");
            });
        });
        mCourseCommentDialogFragment.show(getSupportFragmentManager(), "courseCommentDialog");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike ARouter injection, a missing extra here resets the id to 0 instead of keeping the
        // old value. The screen then reloads for the new ids.
        mCourseId = intent.getIntExtra("INTENT_COURSE_ID", 0);
        mUserId = intent.getIntExtra("INTENT_USER_ID", 0);
        clearAndRefreshData();
    }

    private void toRobotService() {
        // When the manager allows auto-sending for this course id, customer service opens with a
        // message naming the user, or a guest phrase, and the course title. Otherwise it opens
        // with no message.
        if (RobotServiceManager.Companion.getImpl().isAllowVisitRobotServiceAutoSendMessage("" + mCourseId)) {
            String messagePrefixContent = MasterUser.isLogined() ? "学苑用户" + MasterUser.getUserName() + "正在" + mCurrentCourseDetailInfoBean.getTitle() + "咨询" : "学苑用户未注册用户正在" + mCurrentCourseDetailInfoBean.getTitle() + "咨询";
            RobotServiceManager.Companion.getImpl().visitRobotServiceAndAutoSendMessage("" + mCourseId);
            RouterUtil.toCustomerService(this, messagePrefixContent);
        } else {
            RouterUtil.toCustomerService(this, null);
        }
    }
}
