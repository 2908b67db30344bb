/*
 * Runs a course video screen that plays one lesson, either from a finished local download or from
 * a network URL, and fills the page around it with course details, a horizontal lesson catalog and
 * recommended courses fetched through the presenter. Router extras supply the starting video,
 * course and author ids. setupLayoutView injects them, builds the views, binds the click handlers
 * and calls requestRemoteData, which chooses local or network playback and issues the requests
 * whose results arrive in the onResponse callbacks. mVideoId, mPlayCourseVideoInfoBean,
 * mCourseDetailInfoBean and mCourseCatalogList are the shared state that lesson selection,
 * next-video lookup, replay, lock checks and enrolment all read. When a video ends, the player
 * callback offers a next or replay overlay, and for training courses it also reports completion
 * and may show a check-in dialog.
 */
package cn.sl.module_course.business.playCourseVideo.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.adapter.CommonCourseAdapter;
import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.http.HttpResult;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.ktExtensions.JsonExtensionKt;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.ShareImageTools;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_base.view.NewShareThirdPartyDialog;
import cn.sl.lib_base.view.ShareThirdPartyDialog;
import cn.sl.lib_component.BookCourseResultBean;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_component.CourseDetailInfoBean;
import cn.sl.lib_component.PlayCourseVideoInfoBean;
import cn.sl.lib_component.ShareInfo;
import cn.sl.lib_component.WatchTrainingCompleteBean;
import cn.sl.lib_resource.dialog.CommonDialogFragment;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.lib_resource.recyclerView.CenterLayoutManager;
import cn.sl.lib_resource.videoPlayer.EkuVideoPlayer;
import cn.sl.module_course.R;
import cn.sl.module_course.R2;
import cn.sl.module_course.business.playCourseVideo.adapter.PlayCourseVideoCatalogAdapter;
import cn.sl.module_course.business.playCourseVideo.contract.PlayCourseVideoContract;
import cn.sl.module_course.business.playCourseVideo.contract.PlayCourseVideoPresenter;
import cn.sl.module_course.business.playCourseVideo.fragment.TrainingCourseClockInSuccessDialog;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cn.sl.lib_constant.URLConstants;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wlf.filedownloader.DownloadFileInfo;

import qiu.niorgai.StatusBarCompat;

@Route(path = "/moduleCourse/playCourseVideo/Activity")
public class PlayCourseVideoActivity extends EkuBaseActivity implements PlayCourseVideoContract.View, PlayCourseVideoCatalogAdapter.SeleteListener {
    /**
     * Log tag passed to Logger.t and LogUtils throughout this class.
     */
    static final String TAG = PlayCourseVideoActivity.class.getSimpleName();
    /**
     * 视频页面 - 视频播放器
     */
    @BindView(R2.id.mVideoPlayer)
    EkuVideoPlayer mVideoPlayer;

    /**
     * 视频页面 - 返回按钮
     */
    @BindView(R2.id.backIV)
    ImageView backIV;

    /**
     * 视频页面 - 标题栏下载按钮
     */
    @BindView(R2.id.titleBarDownloadIV)
    ImageView titleBarDownloadIV;

    /**
     * 视频页面 - 标题栏分享按钮
     */
    @BindView(R2.id.titleBarShareIV)
    ImageView titleBarShareIV;

    /**
     * 视频页面 - 视频进入当前页面的ID
     */
    @Autowired(name = "videoId")
    int mVideoId;

    /**
     * 视频页面 - 视频课程进入当前页面的所属课程ID
     */
    @Autowired(name = "courseId")
    int mCourseId;

    /**
     * 视频页面 - 视频课程所属课程的作者ID
     */
    @Autowired(name = "courseUserId")
    int mCourseUserId;

    /**
     * 视频页面 - 视频开始播放后,是否需要上传播放的进度
     */
    @Autowired(name = "uploadWatchingProgress")
    boolean bIsUploadWatchingProgress = true;


    /**
     * 是否是训练营课程
     */
    @Autowired(name = "training_course")
    boolean bIsTrainingCourse = false;


    /**
     * 视频课程 - 标题
     */
    @BindView(R2.id.titleTV)
    TextView titleTV;

    // region  课程 - 作者信息View
    /**
     * 作者信息 - 头像
     */
    @BindView(R2.id.authorPicIV)
    ImageView authorPicIV;

    /**
     * 作者信息 - 姓名
     */
    @BindView(R2.id.authorNameTV)
    TextView authorNameTV;

    /**
     * 作者信息 - 课程数量描述
     */
    @BindView(R2.id.authorCourseInfoTV)
    TextView authorCourseInfoTV;

    /**
     * 作者信息 - 布局
     */
    @BindView(R2.id.courseDetailAuthorInfoLayout)
    ConstraintLayout courseDetailAuthorInfoLayout;

    // endregion

    // region  课程 - 详情布局

    /**
     * 课程课程信息 - 总体布局
     */
    @BindView(R2.id.courseDetailInfoLayout)
    ConstraintLayout courseDetailInfoLayout;

    /**
     * 课程评分
     */
    @BindView(R2.id.courseScoreTV)
    TextView courseScoreTV;

    /**
     * 学习人次
     */
    @BindView(R2.id.courseWatchedTimesTV)
    TextView courseWatchedTimesTV;

    /**
     * 课程类型
     */
    @BindView(R2.id.courseDetailTypeTV)
    TextView courseDetailTypeTV;

    // endregion


    /**
     * 所有的课程目录
     */
    @BindView(R2.id.allCourseCatalogTV)
    View allCourseCatalogTV;

    /**
     * 本地缓存视频
     */
    @BindView(R2.id.localCacheTV)
    TextView localCacheTV;

    // region 当前课程目录
    /**
     * 当前课程目录 - 视频列表
     */
    @BindView(R2.id.allCoursesVideoRV)
    RecyclerView allCoursesVideoRV;
    /**
     * Built in initRecyclerView over mCourseCatalogList. Every change this class makes to that
     * list or to its entries' selected flags is followed by a notify call on this adapter.
     */
    PlayCourseVideoCatalogAdapter mCatalogAdapter;
    /**
     * Horizontal layout manager for the lesson catalog. Its smoothScrollToPosition centres the
     * entry each time the selected lesson changes.
     */
    private CenterLayoutManager mCenterLayoutManager;
    // endregion

    // region 推荐课程
    @BindView(R2.id.recommendCourseRV)
    RecyclerView recommendCourseRV;
    /**
     * Adapter for the vertical recommendation list, created over mRecommendCourseList and
     * refreshed in onResponseRecommendCourseData.
     */
    private CommonCourseAdapter mRecommendCourseAdapter;
    // endregion

    /**
     * 正在播放的播放组件 - 全屏转横屏 与 竖屏转全屏的支持类
     */
    OrientationUtils mOrientationUtils;

    /**
     * 当前 - 播放的视频信息
     */
    PlayCourseVideoInfoBean mPlayCourseVideoInfoBean;

    /**
     * 当前 - 课程信息
     */
    CourseDetailInfoBean mCourseDetailInfoBean;

    /**
     * 当前 - 课程目录信息
     */
    CourseDetailDirectoryInfoBean mDirectoryInfoBean;

    /**
     * 当前 - 课程目录信息的 目录列表 主要用于存放目录
     */
    List<CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean> mCourseCatalogList = new ArrayList<>();

    /**
     * 下一个可以播放的视频数据
     */
    CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean mNextChapterCourseBean = null;


    /**
     * Set to true when the user taps the non-WiFi prompt and never reset afterwards. For the rest
     * of this activity's life, later starts on mobile data therefore skip the prompt.
     */
    boolean bIsAllowPlayVideoIn4G = false;

    // region 播放控制页面 - 重播布局
    /**
     * 播放控制页面 - 下一条
     */
    @BindView(R2.id.haveNextVideoPlayNextLayout)
    View haveNextVideoPlayNextLayout;
    /**
     * 播放控制页面 - 有下一条 重播
     */
    @BindView(R2.id.haveNextVideoRePlayLayout)
    View haveNextVideoRePlayLayout;
    /**
     * 播放控制页面 - 播放控制页面 有下一条
     */
    @BindView(R2.id.haveNextVideoContentLayout)
    View haveNextVideoContentLayout;
    /**
     * 播放控制页面 - 没有下一条
     */
    @BindView(R2.id.noNextVideoRePlayLayout)
    View noNextVideoRePlayLayout;
    /**
     * 播放控制页面 - 播放控制页面无下一条
     */
    @BindView(R2.id.noNextVideoContentLayout)
    View noNextVideoContentLayout;

    // endregion

    // region 非WiFi下的处理布局
    @BindView(R2.id.noInWifiLayout)
    View noInWifiLayout;
    // endregion

    private PlayCourseVideoContract.Presenter mPresenter;

    // region 下一个可播放视频数据
    /**
     * 存储 - 下一个可以播放视频的 数据
     */
    PlayCourseVideoInfoBean mNextCanPlayCourseVideoInfoBean;
    // endregion
    // region 获取当前页面子View
    @BindView(R2.id.contentScrollView)
    View contentScrollView;
    /**
     * Looked up with findViewById in initializeView rather than bound by annotation. It is shown
     * for regular courses and hidden for training courses.
     */
    private View id_normal_info_layout;
    /**
     * Shown only when bIsTrainingCourse is true.
     */
    private View id_training_info_layout;
    /**
     * Receives the one-line training summary built in onResponseCourseDetailData.
     */
    private TextView id_tv_training_course_info;

    // endregion

    boolean isWatchedCompleteVideos = false;


    /**
     * Styles the status bar white with dark icons and creates the presenter with this activity as
     * its view.
     */
    @Override
    public void beforeOnSetContentView() {
        //修改状态栏颜色为白色
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"));
        //转为黑色字体
        StatusBarUtil.StatusBarLightMode(this, true);

        // Every server request and progress upload goes through mPresenter, so it has to exist
        // before setupLayoutView calls requestRemoteData.
        mPresenter = new PlayCourseVideoPresenter(this);

    }

    /**
     * Layout resource used by this screen, containing the player, overlays, catalog and
     * recommendation list.
     */
    @Override
    public int layoutId() {
        return R.layout.activity_play_course_video;
    }

    /**
     * Performs startup in a fixed order. The bus registration made here is undone in onDestroy.
     */
    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        BusProvider.register(this);

        // Router extras must be injected before initializeView and requestRemoteData. Both read
        // bIsTrainingCourse, mVideoId and mCourseId, and without this step they would see the
        // field defaults: ids of 0 and not a training course.
        ARouter.getInstance().inject(this);

        initializeView();
        bindListeners();
        requestRemoteData();

        // Reports progress for the entry video only when the caller left uploadWatchingProgress
        // true, which is its default. Later lesson switches repeat the upload under the same flag.
        if (bIsUploadWatchingProgress) {
            mPresenter.uploadWatchingProgress(mVideoId);
        }

    }

    /**
     * Attaches a click stream to each control. throttleFirst keeps only the first tap in each
     * one-second window, so a fast double tap cannot open two screens or start two switches.
     */
    @SuppressLint("CheckResult")
    private void bindListeners() {
        // Outer activity reference, used as the context for navigation, toasts and dialogs inside
        // the lambdas.
        PlayCourseVideoActivity that = this;

        // 点击选集
        RxView.clicks(allCourseCatalogTV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                    // The catalog screen needs the course's free and paid flags. Taps made before
                    // onResponseCourseDetailData has stored the details are therefore ignored.
                    if (mCourseDetailInfoBean == null) {
                        return;
                    }
                    // Opens the full catalog with request code 0x111. isFreeCourse is true when
                    // isfree is 1 or the current price is 0, and isBuyCourse when ispay is 1. The
                    // chosen lesson comes back through onActivityResult.
                    ARouter.getInstance().build("/moduleCourse/CourseCatalogActivity/Activity")
                            .withInt("courseId", mCourseId)
                            .withBoolean("isFreeCourse", mCourseDetailInfoBean.getIsfree() == 1 || mCourseDetailInfoBean.getNowPrice() == 0)
                            .withBoolean("isBuyCourse",mCourseDetailInfoBean.getIspay() == 1)
                            .navigation(that, 0x111);
                });

        // 返回
        RxView.clicks(backIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                    // The activity is finished first, and the event below is still posted from
                    // this handler afterwards.
                    finish();

                    // Event 12326 is posted only if a video in this session played to its end, the
                    // same rule that onBackPressed applies.
                    if (isWatchedCompleteVideos) {
                        BusProvider.postSimpleEvent(12326);
                    }

                });

        // 作者信息布局
        RxView.clicks(courseDetailAuthorInfoLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                    // Opens the author's space using the user id from the loaded course details.
                    // Nothing happens before the details arrive.
                    if (mCourseDetailInfoBean != null) {
                        RouterUtil.Companion.toUserSpace(mCourseDetailInfoBean.getUserid());
                    }

                });

        // 课程信息布局
        RxView.clicks(courseDetailInfoLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o ->{
                    // Training courses open the training detail route with INTENT_COURSE_ID.
                    // Regular courses open the course detail page with the course and author ids.
                    if (!bIsTrainingCourse)
                        RouterUtil.toCourseDetailActivity(mCourseId, mCourseUserId);
                    else
                        ARouter.getInstance().build("/moduleCourse/TrainingDetail/Activity").withInt("INTENT_COURSE_ID",mCourseId).navigation();

                });

        // 顶部 - 下载按钮
        RxView.clicks(titleBarDownloadIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                    // Caching needs course details first and then a logged-in user. Each missing
                    // condition stops here with its own message.
                    if (mCourseDetailInfoBean == null) {
                        UIUtil.showToast(that, "获取缓存数据失败,请刷新页面");
                        return;
                    }

                    if (!MasterUser.isLogined()) {
                        Logger.t(TAG).e("缓存 - 未登录,弹出提示登录框");
                        showLoginDialog("无法缓存课程", "登录注册后才能缓存课程哦~");
                        return;
                    }

                    // Opens the cache picker for mCourseId.
                    showVideoCacheDialogFragment();
                });

        // 顶部 - 分享按钮
        RxView.clicks(titleBarShareIV).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                    Logger.t(TAG).e("分享");

                    // Sharing uses the loaded course title and ids, so it is blocked with a toast
                    // until course details exist.
                    if (mCourseDetailInfoBean == null) {
                        UIUtil.showToast(that, "获取分享内容失败");
                        return;
                    }
                    // The share link carries the course id and its author's user id as query
                    // parameters. The icon and subtitle are fixed.
                    new ShareThirdPartyDialog.Builder(that)
                            .addShareParams("imageurl", URLConstants.SHARE_PHOTO)//设置分享的图标
                            .addShareParams("title", mCourseDetailInfoBean.getTitle())//设置分享标题
                            .addShareParams("text", "乐学专业在线艺术课程")//设置分享副标题
                            .addShareParams("url", "http://www.share.example/moveshare/videoCourse?id=" + mCourseDetailInfoBean.getId() + "&userId=" + mCourseDetailInfoBean.getUserid())//设置分享链接
                            .build()
                            .show();
                });


        // 播放控制页面 - 下一条
        // 下一小节尚未更新完成时只做提示
        RxView.clicks(haveNextVideoPlayNextLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                    LogUtils.e(TAG,"播放下一集");

                    // Next is refused only when a catalog entry for the next lesson exists and is
                    // not completed. With no such entry, control falls through to toPlayNextVideo,
                    // which returns at once when no playable next video was prepared.
                    if (mNextChapterCourseBean != null) {
                        if (!mNextChapterCourseBean.isCompleted()) {
                            UIUtil.showToast("无法观看、该小节正在等待更新");
                            return;
                        }
                    }

                    Logger.t(TAG).e("有下一个可播放视频 - 播放下一个");

                    // 隐藏下一条与重播页面
                    haveNextVideoContentLayout.setVisibility(View.GONE);
                    // Both overlays and the local-cache label are cleared before switching,
                    // because the next video may stream from the network.
                    noNextVideoContentLayout.setVisibility(View.GONE);
                    mVideoPlayer.hideVideoLocalCacheLabel();

                    // Picks the local file or the network URL for the prepared next video.
                    toPlayNextVideo();

                }, e -> {
                    // Errors in this click stream are only logged through LogUtils.
                    LogUtils.log("haveNextVideoPlayNextLayout:" + e.getMessage());
                });

        // 播放控制页面 - 重播
        RxView.clicks(haveNextVideoRePlayLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Replay from the overlay shown when a next lesson exists. It clears both
                    // overlays, then restarts the current video through replayCurrentVideo.
                    Logger.t(TAG).e("有下一个可播放视频 - 重播");
                    // 隐藏下一条与重播页面
                    haveNextVideoContentLayout.setVisibility(View.GONE);
                    noNextVideoContentLayout.setVisibility(View.GONE);
                    mVideoPlayer.hideVideoLocalCacheLabel();

                    replayCurrentVideo();
                });

        // 播放控制页面 - 没有下一条 - 重播
        RxView.clicks(noNextVideoRePlayLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Logger.t(TAG).e("无下一个可播放视频 - 重播");
                    // 隐藏下一条与重播页面
                    haveNextVideoContentLayout.setVisibility(View.GONE);
                    noNextVideoContentLayout.setVisibility(View.GONE);
                    mVideoPlayer.hideVideoLocalCacheLabel();

                    // Same replay path, used when there is no playable next lesson.
                    replayCurrentVideo();
                });


        //非WiFi提示
        RxView.clicks(noInWifiLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                    // Hides the prompt and starts the video that is already set up, calling
                    // startPlayLogic directly.
                    noInWifiLayout.setVisibility(View.GONE);

                    mVideoPlayer.startPlayLogic();

                    UIUtil.showToast(that, "正在使用非Wifi播放视频");

                    // Remembered for the activity's lifetime, so the player listener starts later
                    // videos without asking again.
                    bIsAllowPlayVideoIn4G = true;
                });

    }

    /**
     * 重播当前视频
     */
    private void replayCurrentVideo() {
        // 重播当前视频
        VideoCacheCourseVideo video = videoCacheCourseVideo(mVideoId);
        // The cache record decides the path. With a record, only a finished local file is
        // replayed, and a missing file gives a toast with no network fallback. Without a record,
        // the current network info is replayed.
        if (video != null) {
            DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(video.getVideoUrl());

            // Replays locally only if the file is on disk and the download status is 5, the status
            // the code elsewhere labels as complete.
            if (downloadFileInfo != null && new File(downloadFileInfo.getFilePath()).exists() && downloadFileInfo.getStatus() == 5) {
                Logger.t(TAG).e("重播播放本地视频");
                toPlayLocalVideo(video);
                mVideoPlayer.showVideoLocalCacheLabel();
            } else {
                UIUtil.showToast(this, "缓存视频已经不存在无法播放");
            }
        } else {
            // mPlayCourseVideoInfoBean holds whatever was last set by
            // onResponsePlayCourseVideoData, handleNextPlayNetVideo or onSelectItem.
            toPlayNetVideo(mPlayCourseVideoInfoBean.getVideoUrl(), mPlayCourseVideoInfoBean.getTitle());
        }
    }


    /**
     * 播放下一个视频
     */
    private void toPlayNextVideo() {

        // mNextCanPlayCourseVideoInfoBean is prepared in onAutoComplete and stays null when the
        // next lesson is locked or absent, so in that case there is nothing to play.
        if (mNextCanPlayCourseVideoInfoBean == null) return;

        VideoCacheCourseVideo video = videoCacheCourseVideo(mNextCanPlayCourseVideoInfoBean.getCurrentVideoId());
        LogUtils.e(TAG, "数据:" + new Gson().toJson(video));

        // Three cases fall back to the network: no cache record, a record without a URL, or a
        // download whose status is not 5.
        if (video == null) {
            handleNextPlayNetVideo();
        } else {
            if (TextUtils.isEmpty(video.getVideoUrl())) {
                handleNextPlayNetVideo();
            } else {
                // 判断任务是否已经在执行了
                DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(video.getVideoUrl());
                // Status 5 is the value treated throughout this class as a finished download.
                if (downloadFileInfo != null && downloadFileInfo.getStatus() == 5) {
                    // mVideoId moves to the next lesson before the local file starts, so later
                    // next and replay lookups begin from it.
                    mVideoId = mNextCanPlayCourseVideoInfoBean.getCurrentVideoId();
                    toPlayLocalVideo(video);
                } else {
                    handleNextPlayNetVideo();
                }
            }
        }


    }

    /**
     * Makes the prepared next-video info the current one and plays it from its URL. It also
     * reports progress when enabled and moves the catalog highlight to the matching entry.
     */
    private void handleNextPlayNetVideo() {
        Logger.t(TAG).e("播放下一个服务器视频");
        // 播放新视频
        mPlayCourseVideoInfoBean = mNextCanPlayCourseVideoInfoBean;
        // mVideoId must follow the new current info, because the progress upload and the catalog
        // loop below both match on it.
        mVideoId = mPlayCourseVideoInfoBean.getCurrentVideoId();
        LogUtils.log(TAG, "下一个要播放的视频id:" + mVideoId);
        LogUtils.log(TAG, "下一个要播放的视频标题:" + mPlayCourseVideoInfoBean.getTitle());
        toPlayNetVideo(mPlayCourseVideoInfoBean.getVideoUrl(), mPlayCourseVideoInfoBean.getTitle());
        LogUtils.log(TAG, "目录:" + new Gson().toJson(mCourseCatalogList));
        if (bIsUploadWatchingProgress) {
            mPresenter.uploadWatchingProgress(mVideoId);
        }
        // 切换选中
        for (int position = 0; position < mCourseCatalogList.size(); position++) {
            // Every entry's flag is rewritten, so the previous highlight is cleared. Only the
            // entry whose video id equals mVideoId is selected, and its position is scrolled to
            // the centre.
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean = mCourseCatalogList.get(position);
            Log.e(TAG, "videoId:" + chapterCourseBean.getVideoId());
            if (chapterCourseBean.getVideoId() == mVideoId) {
                chapterCourseBean.setUserSelected(true);
                // 切换位置
                mCenterLayoutManager.smoothScrollToPosition(allCoursesVideoRV, new RecyclerView.State(), position);
            } else {
                chapterCourseBean.setUserSelected(false);
            }
        }
        // One full refresh after all flags are set.
        mCatalogAdapter.notifyDataSetChanged();

    }

    /**
     * 播放本地视频
     *
     * @param video
     */
    private void toPlayLocalVideo(VideoCacheCourseVideo video) {
        DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(video.getVideoUrl());
        if (new File(downloadFileInfo.getFilePath()).exists() && downloadFileInfo.getStatus() == 5) {
            Logger.t(TAG).e("播放本地视频 地址:file://" + downloadFileInfo.getFilePath());
            // 设置视频地址
            mVideoPlayer.setUp("file://" + downloadFileInfo.getFilePath(), false, video.getVideoName());
            // 加载完数据后自动开始播放
            new Handler().postDelayed(() -> {

                // Playback starts by simulating a tap on the player's start button 500 ms after
                // setUp.
                mVideoPlayer.getStartButton().performClick();

            }, 500);
        } else {
            // A record whose file is gone or unfinished shows this toast; nothing is played.
            UIUtil.showToast(this, "缓存视频已经不存在无法播放");
        }
    }

    /**
     * 播放网络视频
     *
     * @param url 视频网络地址
     */
    private void toPlayNetVideo(String url, String title) {
        // Sets the URL without caching and starts the same way as local playback, by tapping the
        // start button 500 ms later.
        Logger.t(TAG).e("播放网络视频 地址:" + url);
        // 设置视频地址
        mVideoPlayer.setUp(url, false, title);
        // 加载完数据后自动开始播放
        new Handler().postDelayed(() -> {
            mVideoPlayer.getStartButton().performClick();
        }, 500);
    }


    /**
     * Chooses between the regular and training info panels, then configures the player and both
     * lists.
     */
    private void initializeView() {

        id_normal_info_layout = findViewById(R.id.id_normal_info_layout);
        id_training_info_layout = findViewById(R.id.id_training_info_layout);
        id_tv_training_course_info = (TextView) findViewById(R.id.id_tv_training_course_info);

        // Training courses also hide the title-bar download and share buttons, while regular
        // courses show both.
        if (bIsTrainingCourse) {
            id_normal_info_layout.setVisibility(View.GONE);
            id_training_info_layout.setVisibility(View.VISIBLE);
            titleBarDownloadIV.setVisibility(View.GONE);
            titleBarShareIV.setVisibility(View.GONE);
        }else{
            id_training_info_layout.setVisibility(View.GONE);
            id_normal_info_layout.setVisibility(View.VISIBLE);
            titleBarDownloadIV.setVisibility(View.VISIBLE);
            titleBarShareIV.setVisibility(View.VISIBLE);
        }


        // 设置播放视频组件样式
        initializeVideoPlayer();

        //目录数据列表 适配器及展示设置
        initRecyclerView();


    }

    /**
     * Builds the horizontal lesson catalog and the vertical recommendation list.
     */
    private void initRecyclerView() {

        // 课程目录
        mCatalogAdapter = new PlayCourseVideoCatalogAdapter(this, mCourseCatalogList);
        allCoursesVideoRV.setAdapter(mCatalogAdapter);
        mCenterLayoutManager = new CenterLayoutManager(this);
        mCenterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        allCoursesVideoRV.setLayoutManager(mCenterLayoutManager);

        // Taps on a catalog entry arrive in onSelectItem.
        mCatalogAdapter.setSelectItemListener(this);

        // 推荐课程
        mRecommendCourseAdapter = new CommonCourseAdapter(this, mRecommendCourseList);
        // A tapped recommended course opens its own detail page by id.
        mRecommendCourseAdapter.setOnClickListener((data, position) -> {
            RouterUtil.Companion.toCourseDetailActivity(data.getId());
        });
        recommendCourseRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recommendCourseRV.setAdapter(mRecommendCourseAdapter);
        // Nested scrolling is turned off for the recommendation list.
        recommendCourseRV.setNestedScrollingEnabled(false);

    }

    /**
     * 设置播放视频组件样式
     */
    private void initializeVideoPlayer() {
        //需要配置视频播放组件 1.需要配置播底占位图
        ImageView id_iv_placeholder = new ImageView(this);            //创建一个ImageView
        // This view becomes the player's thumbnail. onResponseCourseDetailData later loads the
        // course cover into it through getThumbImageView.
        id_iv_placeholder.setScaleType(ImageView.ScaleType.FIT_CENTER);      //设置它的ScaleType属性
        // 正在播放的播放组件 - 全屏转横屏 与 竖屏转全屏的支持类
        mOrientationUtils = new OrientationUtils(this, mVideoPlayer);
        // 禁止屏幕旋转
        mOrientationUtils.setEnable(false);
        //配置视频播放组件2.1
        GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        // Auto-rotation is off and the orientation helper is disabled, so landscape is reached
        // only through the fullscreen button. The callback set here decides what happens when
        // playback ends.
        gsyVideoOptionBuilder
                .setThumbImageView(id_iv_placeholder)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setNeedLockFull(true)
                .setShowFullAnimation(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    // Passes straight through to the base callback.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // Runs when a video plays to its end. It reports training completion,
                        // marks the session as watched, leaves fullscreen, and then shows either
                        // the next overlay or the replay overlay.
                        super.onAutoComplete(url, objects);

                        Logger.t(TAG).e("视频播放完成");

                        // Completion is reported only for training courses with a logged-in user,
                        // and it uses the mVideoId current at the moment playback ends.
                        if (bIsTrainingCourse && MasterUser.isLogined()) {
                            HttpRequest.createApiService().watchTrainingComplete(MasterUser.openId(),MasterUser.userToken(),mVideoId)
                                    .compose(RxUtil.applyDefaultSchedulers())
                                    .as(RxLife.asOnMain(PlayCourseVideoActivity.this))
                                    .subscribe(new Consumer<NewHttpResult<WatchTrainingCompleteBean>>() {
                                        @Override
                                        public void accept(NewHttpResult<WatchTrainingCompleteBean> result) throws Exception {
                                            // A successful response with data posts event 12328.
                                            // The check-in dialog appears only when the response's
                                            // notice flag is set.
                                            if (result.isSuccess() && result.isHaveResponseData()) {
                                                BusProvider.postSimpleEvent(12328);

                                                if (result.getResponseData().isNotice()) {
                                                    TrainingCourseClockInSuccessDialog completeDialog = new TrainingCourseClockInSuccessDialog();
                                                    completeDialog.setClickListener(new TrainingCourseClockInSuccessDialog.ClickListener() {
                                                        @Override
                                                        public void clickShare() {
                                                            // A progress dialog covers the share-info request.
                                                            // It is dismissed in both the success handler and
                                                            // the error handler.
                                                            SpotDialog.showProgressDialog(PlayCourseVideoActivity.this);

                                                            HttpRequest.createApiService().shareInfoForRandom()
                                                                    .compose(RxUtil.applyDefaultSchedulers())
                                                                    .as(RxLife.asOnMain(PlayCourseVideoActivity.this))
                                                                    .subscribe(new Consumer<NewHttpResult<ShareInfo>>() {
                                                                        @Override
                                                                        public void accept(NewHttpResult<ShareInfo> result) throws Exception {
                                                                            SpotDialog.dismissProgress();
                                                                            if (result.isSuccess() && result.isHaveResponseData()) {
                                                                                // The share image is generated from the share info,
                                                                                // the course title and the current video title. On
                                                                                // success it opens a share dialog built from the
                                                                                // image's local file path.
                                                                                final ShareInfo shareInfo = result.getResponseData();
                                                                                new ShareImageTools(PlayCourseVideoActivity.this, new ShareImageTools.ShareImageListener() {
                                                                                    @Override
                                                                                    public void onShareImageGenerateSuccess(String bitmapPath) {
                                                                                        NewShareThirdPartyDialog dialog = new NewShareThirdPartyDialog.Builder(PlayCourseVideoActivity.this)
                                                                                                .addShareLocalFilePath(bitmapPath)
                                                                                                .build();

                                                                                        // The share-success callback does nothing.
                                                                                        dialog.setShareCallback(new NewShareThirdPartyDialog.ShareCallback() {
                                                                                            @Override
                                                                                            public void shareSuccess() {

                                                                                            }
                                                                                        });
                                                                                        dialog.show();
                                                                                    }

                                                                                    @Override
                                                                                    public void onShareImageGenerateFailed() {
                                                                                        UIUtil.showToast("分享失败");
                                                                                    }
                                                                                }).generateClockInSuccess(shareInfo,mCourseDetailInfoBean.getTitle(),mPlayCourseVideoInfoBean.getTitle());
                                                                            } else {
                                                                                // A failed or empty share-info response ends in the
                                                                                // same failure toast as a failed image.
                                                                                UIUtil.showToast("分享失败");
                                                                            }
                                                                        }
                                                                    }, new Consumer<Throwable>() {
                                                                        @Override
                                                                        public void accept(Throwable throwable) throws Exception {
                                                                            SpotDialog.dismissProgress();
                                                                            UIUtil.showToast("分享失败");
                                                                        }
                                                                    });
                                                        }

                                                        @Override
                                                        public void clickOk() {

                                                        }
                                                    });
                                                    // Shown under the tag _clock_in_dialog_ in the
                                                    // support fragment manager.
                                                    completeDialog.show(PlayCourseVideoActivity.this.getSupportFragmentManager(),"_clock_in_dialog_");
                                                }


                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        // A failed completion report is dropped without any
                                        // message.
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                        }

                        // 标记已经看完这个视频
                        isWatchedCompleteVideos = true;

                        // If the player manager still has a last listener, the screen returns to
                        // portrait and fullscreen is closed before any overlay is shown.
                        if (GSYVideoManager.instance().lastListener() != null) {
                            mOrientationUtils.backToProtVideo();
                            GSYVideoManager.instance().lastListener().onBackFullscreen();
                        }

                        // 实现逻辑如下:
                        // 1.判断当前播放视频是否还有下一个可以播放的视频
                        // 2.如果有:
                        //  2.1 获取下一个可以播放视频的信息,显示在屏幕上
                        // 3.如果没有:
                        //  3.1 显示重新播放界面

                        if (isHaveNextCanPlayVideo(PlayCourseVideoActivity.this.mVideoId)) {
                            // Shows the next-or-replay overlay. The play-next handler later reads
                            // the two values prepared below.
                            haveNextVideoContentLayout.setVisibility(View.VISIBLE);

                            // Both values are derived from mVideoId at completion time.
                            // Recomputing them here keeps the play-next handler in step with the
                            // video that just ended.
                            mNextCanPlayCourseVideoInfoBean = nextPlayCourseVideoBean(mVideoId);
                            mNextChapterCourseBean = nextPlayChapterCourseBean(mVideoId);
                            Logger.t(TAG).e("下一个可以视频数据:" + new Gson().toJson(mNextChapterCourseBean));
                            Logger.t(TAG).e("下一个可以播放视频数据:" + new Gson().toJson(mNextCanPlayCourseVideoInfoBean));

                        } else {
                            // No playable next lesson: either this is the last catalog entry or
                            // the next one is locked for an unenrolled course.
                            noNextVideoContentLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen also restores portrait through the orientation
                        // helper.
                        mOrientationUtils.backToProtVideo();
                    }
                }).setLockClickListener((view, lock) -> {
        })
                .build(mVideoPlayer);

        // The fullscreen button rotates through the orientation helper and then opens window
        // fullscreen with both the action bar and the status bar hidden.
        mVideoPlayer.getFullscreenButton()
                .setOnClickListener(v -> {
                    //直接横屏
                    mOrientationUtils.resolveByClick();
                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    mVideoPlayer.startWindowFullscreen(this, true, true);
                });

        // 隐藏返回按键
        mVideoPlayer.getBackButton().setVisibility(View.GONE);

        // 显示标题栏
        mVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);


        // 非WiFi下播放视频提示
        mVideoPlayer.setVideoPlayerListener(videoPlayer -> {

            // Off mobile data, or when MasterUser.getWatchTriggerInWifi() is true, playback starts
            // at once. Otherwise it waits behind noInWifiLayout unless the user already confirmed.
            if (MasterUser.getWatchTriggerInWifi() || !NetworkStateUtil.is4G(this)) {
                // Not on mobile data, or the setting allows it: start at once.
                videoPlayer.startPlayLogic();
            } else {

                // On mobile data the prompt is shown unless the user has already accepted it once
                // in this activity.
                if (bIsAllowPlayVideoIn4G) {
                    videoPlayer.startPlayLogic();
                } else {
                    // Playback waits until the prompt is tapped; the prompt's handler then calls
                    // startPlayLogic itself.
                    noInWifiLayout.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Resets the overlays and picks a start path from the cache record of mVideoId. A finished
     * local file plays at once and fetches page data only when a network is available. Every other
     * case asks the server for the play info, which onResponsePlayCourseVideoData then plays,
     * along with course details, catalog and recommendations. This runs at startup, after a
     * successful free enrolment and on the listed bus events.
     */
    private void requestRemoteData() {

        //首先依据传递进来的数据判断
        //需要请求的是 视频信息、课程信息、视频所在的目录信息、推荐课程信息
        //在进入页面后判断视频标记所属课程是否被缓存，如果是缓存的课程，获取缓存的课程视频，组合目录信息与课程信息

        // 隐藏本地缓存标识
        mVideoPlayer.hideVideoLocalCacheLabel();

        // 隐藏播放控制页面 - 重播布局
        haveNextVideoContentLayout.setVisibility(View.GONE);
        // Both end-of-video overlays start hidden on every reload.
        noNextVideoContentLayout.setVisibility(View.GONE);

        // 查询当前视频是否进行了缓存操作
        VideoCacheCourseVideo cacheCourseVideo = videoCacheCourseVideo(this.mVideoId);
        // A record only means a cache was requested for this video; it does not mean the file is
        // complete.
        if (cacheCourseVideo != null) {
            // 查询缓存下载任务状态,如果任务进度是完成状态,则通过本地缓存工具类获取文件地址播放
            DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(cacheCourseVideo.getVideoUrl());
            if (downloadFileInfo != null && downloadFileInfo.getStatus() == 5) {
                String fileUrl = downloadFileInfo.getFilePath();
                if (new File(fileUrl).exists() && downloadFileInfo.getStatus() == 5) {
                    // This branch skips the play-info request, so mPlayCourseVideoInfoBean keeps
                    // whatever value it already had.
                    toPlayLocalVideo(cacheCourseVideo);
                    mVideoPlayer.showVideoLocalCacheLabel();

                    // With no network, the page content below the player is hidden and only the
                    // local video remains.
                    if (NetworkStateUtil.isAvailable(this)) {
                        contentScrollView.setVisibility(View.VISIBLE);
                        mPresenter.requestCourseDetailData(mCourseId, mCourseUserId);
                        mPresenter.requestCourseDirectoryData(mCourseId);
                        mPresenter.requestRecommendCourseData(mCourseId);
                    } else {
                        contentScrollView.setVisibility(View.GONE);
                    }
                } else {
                    // 本地视频文件不存在,通过和服务器进行数据交互获取地址
                    mVideoPlayer.hideVideoLocalCacheLabel();

                    Logger.t(TAG).e("本地视频不存在");
                    // A finished record whose file is gone is treated like an uncached video: all
                    // four requests go to the server.
                    mPresenter.requestPlayCourseVideoData(mVideoId, mCourseId);
                    mPresenter.requestCourseDetailData(mCourseId, mCourseUserId);
                    mPresenter.requestCourseDirectoryData(mCourseId);
                    mPresenter.requestRecommendCourseData(mCourseId);
                }
            } else {
                // 该视频的状态没有进入完成状态,通过和服务器进行数据交互获取地址
                mVideoPlayer.hideVideoLocalCacheLabel();

                // Download not finished: stream from the server like an uncached video.
                mPresenter.requestPlayCourseVideoData(mVideoId, mCourseId);
                mPresenter.requestCourseDetailData(mCourseId, mCourseUserId);
                mPresenter.requestCourseDirectoryData(mCourseId);
                mPresenter.requestRecommendCourseData(mCourseId);
            }

        } else {
            // 没有缓存该课程视频,通过和服务器进行数据交互获取地址
            mVideoPlayer.hideVideoLocalCacheLabel();

            // No cache record: play info, details, catalog and recommendations are all requested.
            mPresenter.requestPlayCourseVideoData(mVideoId, mCourseId);
            mPresenter.requestCourseDetailData(mCourseId, mCourseUserId);
            mPresenter.requestCourseDirectoryData(mCourseId);
            mPresenter.requestRecommendCourseData(mCourseId);
        }
    }

    // region 播放视频 - 获取视频地址相应
    @Override
    public void onResponsePlayCourseVideoData(HttpResult<PlayCourseVideoInfoBean> httpResult) {

        // Failed or empty responses are dropped without a message, and no video is started.
        if (!httpResult.isSuccess() || !httpResult.isHaveResponseData()) {
            return;
        }

        PlayCourseVideoInfoBean responseData = httpResult.getResponseData();
        // Stored before playing, so replay and the training share dialog can read the current
        // title and URL.
        this.mPlayCourseVideoInfoBean = responseData;

        toPlayNetVideo(responseData.getVideoUrl(), responseData.getTitle());
    }

    // endregion

    // region 课程信息相应请求
    @SuppressLint("SetTextI18n")
    @Override
    public void onResponseCourseDetailData(HttpResult<CourseDetailInfoBean> httpResult) {
        // Unsuccessful or empty detail responses leave the previous details in place.
        if (!httpResult.isSuccess() || !httpResult.isHaveResponseData()) {
            return;
        }

        CourseDetailInfoBean data = httpResult.getResponseData();
        // Many handlers return early while this is null. Storing it enables the catalog, share,
        // cache, author and lock checks.
        this.mCourseDetailInfoBean = data;

        // The cover becomes the player thumbnail only when the photo URL is not blank.
        if (StringUtil.isNotBlank(data.getPhoto()))
            // 课程封面作为视频占位图
            Glide.with(this)
                    .load(data.getPhoto())
                    .into((ImageView) mVideoPlayer.getThumbImageView());

        // 标题
        titleTV.setText(TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle());
        // 评分
        if (!bIsTrainingCourse) {
            // Regular courses show the score, the study count with w replaced by 万 plus a suffix,
            // and the type name after a separator. Empty fields become empty text.
            courseScoreTV.setText(TextUtils.isEmpty(data.getAvg()) ? "" : data.getAvg());
            // 学习人次
            courseWatchedTimesTV.setText(TextUtils.isEmpty(data.getSumView()) ? "" : data.getSumView().replace("w", "万") + " 人次");
            // 课程类型
            courseDetailTypeTV.setText(TextUtils.isEmpty(data.getTypeName()) ? "" : " | " + data.getTypeName());
        }else{
            // Training courses instead build one line: the first tag if any, then the episode
            // count, then the learner count, joined by dots.
            StringBuilder courseInfo = new StringBuilder();
            if (data.getCourseTags() != null && data.getCourseTags().size() != 0) {
                courseInfo.append(data.getCourseTags().get(0));
                courseInfo.append(" · ");
            }
            courseInfo.append(data.getEpisodes() + "节");
            courseInfo.append(" · ");
            // Counts above 10000 are shown in units of 万. For 123456, integer division by 100
            // gives 1234, and dividing by 100.0F gives 12.34, so the text reads 12.34万学员. A count
            // of exactly 10000 stays 10000学员.
            if (data.getView() > 10000) {
                courseInfo.append(data.getView() / 100 / 100.0F + "万学员");
            }else{
                courseInfo.append(data.getView() + "学员");
            }

            id_tv_training_course_info.setText(courseInfo.toString());
        }


        // 作者信息布局
        if (!TextUtils.isEmpty(data.getFace())) {
            // The avatar is loaded as a bitmap with centre crop, using the default icon as both
            // placeholder and error image. It is then drawn as a circle.
            Glide.with(this)
                    .load(data.getFace())
                    .asBitmap()
                    .centerCrop()
                    .error(R.mipmap.me_default_icon) // 加载失败 显示默认图片
                    .placeholder(R.mipmap.me_default_icon) // 设置占位图
                    .into(new BitmapImageViewTarget(authorPicIV) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // 设置图片显示为圆形
                            if (resource != null) {
                                // Wraps the loaded bitmap in a circular drawable before setting it
                                // on the avatar view.
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                if (circularBitmapDrawable != null && authorPicIV != null)
                                    authorPicIV.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });
        }

        authorNameTV.setText(TextUtils.isEmpty(data.getUsername()) ? "" : data.getUsername());
        // totalStudents arrives as text. A number above 10000 is shown in 万 the same way: 25000
        // gives 250, then 2.5万人次. Text that fails to parse, including null, drops the student part
        // and shows only the course count.
        try {
            int totalStudent = Integer.parseInt(data.getTotalStudents());
            if (totalStudent > 10000) {
                authorCourseInfoTV.setText(data.getTotalCourses() + "门课 · " + totalStudent / 100 / 100.0F + "万人次");
            } else {
                authorCourseInfoTV.setText(data.getTotalCourses() + "门课 · " + data.getTotalStudents() + "人次");
            }
        } catch (Exception e) {
            authorCourseInfoTV.setText(data.getTotalCourses() + "门课");
        }

    }
    // endregion

    // region 课程目录信息相应请求
    /**
     * 获取课程目录信息
     *
     * @param directoryInfoBean 课程目录对象
     */
    @Override
    public void onResponseCourseDirectoryData(CourseDetailDirectoryInfoBean directoryInfoBean) {

        // Only status 0 with non-null data replaces the catalog; anything else leaves the current
        // catalog untouched.
        if (directoryInfoBean.getStatus() != 0) {
            return;
        }

        if (directoryInfoBean.getData() == null) {
            return;
        }

        this.mDirectoryInfoBean = directoryInfoBean;

        // The list is cleared in place and refilled by flattening every chapter's lessons in
        // order. Next-lesson lookups walk this flat order, so the first lesson of a chapter
        // follows the last lesson of the previous one.
        this.mCourseCatalogList.clear();
        List<CourseDetailDirectoryInfoBean.DataBean.InfoBean> infoList = directoryInfoBean.getData().getInfo();
        for (CourseDetailDirectoryInfoBean.DataBean.InfoBean infoBean : infoList) {
            List<CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean> chapterCourse = infoBean.getChapterCourse();
            this.mCourseCatalogList.addAll(chapterCourse);
        }

        // Marks the first entry matching mVideoId and centres it; the loop stops at that match.
        for (int position = 0; position < mCourseCatalogList.size(); position++) {
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean = mCourseCatalogList.get(position);
            if (chapterCourseBean.getVideoId() == mVideoId) {
                chapterCourseBean.setUserSelected(true);
                // 切换位置
                mCenterLayoutManager.smoothScrollToPosition(allCoursesVideoRV, new RecyclerView.State(), position);
                break;
            }
        }

        // The directory's isPay value of 1 becomes a boolean, which is passed to the adapter's
        // notifyAll(boolean) refresh.
        boolean bIsPay = directoryInfoBean.getIsPay() == 1;
        mCatalogAdapter.notifyAll(bIsPay);
    }
    // endregion

    // region 推荐课程
    private List<CommonCourseDetailBean> mRecommendCourseList = new ArrayList<>();

    /**
     * 请求推荐课程信息请求
     *
     * @param list 推荐课程数据列表
     */
    @Override
    public void onResponseRecommendCourseData(List<CommonCourseDetailBean> list) {
        // Replaces the recommendation list contents in place and refreshes its adapter.
        mRecommendCourseList.clear();
        mRecommendCourseList.addAll(list);
        mRecommendCourseAdapter.notifyDataSetChanged();
    }
    // endregion

    @Override
    public void onRequestError(String msg) {
        // Any presenter error surfaces only as a toast showing its message.
        UIUtil.showToast(this, msg);
    }

    /**
     * Restores portrait first, then lets the player leave window fullscreen. If fullscreen was
     * closed, the press is consumed and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (mOrientationUtils != null) {
            mOrientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        // As with the back icon, event 12326 is posted only after a video has completed.
        if (isWatchedCompleteVideos) {
            BusProvider.postSimpleEvent(12326);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the orientation listener and all player instances, then unregisters from the
        // bus joined in setupLayoutView.
        super.onDestroy();
        if (mOrientationUtils != null)
            mOrientationUtils.releaseListener();
        //释放所有
        GSYVideoManager.releaseAllVideos();
        BusProvider.unRegister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player along with the activity.
        mVideoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player along with the activity.
        mVideoPlayer.onVideoResume();
    }

    /**
     * Switches to a catalog entry, either from a tap or from onActivityResult.
     */
    @Override
    public void onSelectItem(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean, int position) {

        if (chapterCourseBean == null) return;
        // Choosing the lesson that is already playing does nothing.
        if (chapterCourseBean.getVideoId() == mVideoId) return;

        Logger.t(TAG).e("切换 bean:" + new Gson().toJson(chapterCourseBean));

        // Without course details the lock rule cannot be checked, so the switch is refused.
        if (mCourseDetailInfoBean == null) return;
        // For an unenrolled course, only entries with isFree 1 play. With ispay 0 and isFree 0 the
        // buy dialog opens; with ispay 0 and isFree 1 the switch continues; with ispay 1 any entry
        // plays.
        if (mCourseDetailInfoBean.getIspay() != 1) {// 如果课程还没有加入学习
            if (chapterCourseBean.getIsFree() != 1) {// 并且当前点击的不是免费视频
                showBuyCourseDialog("无法观看学习", "课程加入学习后才可以观看学习哦~");
                return;
            }
        }

        // 隐藏播放控制页面 - 重播布局
        mVideoPlayer.hideVideoLocalCacheLabel();
        // Overlays and the local label are cleared before the new video starts.
        noNextVideoContentLayout.setVisibility(View.GONE);
        haveNextVideoContentLayout.setVisibility(View.GONE);

        // The chosen position is centred before playback changes.
        mCenterLayoutManager.smoothScrollToPosition(allCoursesVideoRV, new RecyclerView.State(), position);

        // 播放新视频
        this.mVideoId = chapterCourseBean.getVideoId();

        // 隐藏非WiFi下播放的提示页面
        noInWifiLayout.setVisibility(View.GONE);

        // The cache lookup uses the new mVideoId assigned just above.
        VideoCacheCourseVideo cacheCourseVideo = videoCacheCourseVideo(mVideoId);

        // A cache record with a URL is the only case that can play a local file.
        if (cacheCourseVideo != null && !TextUtils.isEmpty(cacheCourseVideo.getVideoUrl())) {
            //一。该视频已经缓存
            //1.是否正在缓存
            //通过下载管理器查询下载状态
            DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(cacheCourseVideo.getVideoUrl());
            // Download finished: play the file. No progress upload is made on this branch.
            if (downloadFileInfo != null && downloadFileInfo.getStatus() == 5) {
                //下载状态完成
                toPlayLocalVideo(cacheCourseVideo);

                // The cache label shows only if the file is actually on disk.
                String filePath = FileDownloadManager.Companion.downloadFileInfo(cacheCourseVideo.getVideoUrl()).getFilePath();
                if (new File(filePath).exists()) {
                    mVideoPlayer.showVideoLocalCacheLabel();
                } else {
                    mVideoPlayer.hideVideoLocalCacheLabel();
                }

                // 切换选中状态
                for (int i = 0; i < mCourseCatalogList.size(); i++) {
                    // The highlight follows the chosen position rather than matching by video id.
                    if (position == i) {
                        mCourseCatalogList.get(i).setUserSelected(true);
                    } else {
                        mCourseCatalogList.get(i).setUserSelected(false);
                    }
                }
                mCatalogAdapter.notifyDataSetChanged();


            } else {
                // 2.未缓存到本地正在进行缓存 - 和普通的的逻辑一致
                if (bIsUploadWatchingProgress) {
                    mPresenter.uploadWatchingProgress(mVideoId);
                }

                // Play info is built from the catalog entry itself, with courseurl as the video
                // URL, so no server request is needed.
                PlayCourseVideoInfoBean infoBean = new PlayCourseVideoInfoBean();
                infoBean.setCurrentVideoId(chapterCourseBean.getVideoId());
                infoBean.setVideoUrl(chapterCourseBean.getCourseurl());
                infoBean.setVideoCoverImageUrl(chapterCourseBean.getPhoto());
                infoBean.setUserId(chapterCourseBean.getUserid());
                infoBean.setTitle(chapterCourseBean.getTitle());

                // Making this the current info points replay and the training share at this
                // lesson.
                this.mPlayCourseVideoInfoBean = infoBean;

                toPlayNetVideo(mPlayCourseVideoInfoBean.getVideoUrl(), mPlayCourseVideoInfoBean.getTitle());

                // 切换选中状态
                for (int i = 0; i < mCourseCatalogList.size(); i++) {
                    if (position == i) {
                        mCourseCatalogList.get(i).setUserSelected(true);
                    } else {
                        mCourseCatalogList.get(i).setUserSelected(false);
                    }
                }
                mCatalogAdapter.notifyDataSetChanged();

            }

        } else {
            //未缓存 或者 没有进行缓存操作 - 和普通的的逻辑一致
            if (bIsUploadWatchingProgress) {
                // No usable cache record: upload progress when enabled, then stream the entry's
                // URL and move the highlight.
                mPresenter.uploadWatchingProgress(mVideoId);
            }

            PlayCourseVideoInfoBean infoBean = new PlayCourseVideoInfoBean();
            infoBean.setCurrentVideoId(chapterCourseBean.getVideoId());
            infoBean.setVideoUrl(chapterCourseBean.getCourseurl());
            infoBean.setVideoCoverImageUrl(chapterCourseBean.getPhoto());
            infoBean.setUserId(chapterCourseBean.getUserid());
            infoBean.setTitle(chapterCourseBean.getTitle());

            this.mPlayCourseVideoInfoBean = infoBean;

            toPlayNetVideo(mPlayCourseVideoInfoBean.getVideoUrl(), mPlayCourseVideoInfoBean.getTitle());

            // 切换选中状态
            for (int i = 0; i < mCourseCatalogList.size(); i++) {
                if (position == i) {
                    mCourseCatalogList.get(i).setUserSelected(true);
                } else {
                    mCourseCatalogList.get(i).setUserSelected(false);
                }
            }
            mCatalogAdapter.notifyDataSetChanged();

        }

    }

    // region 课程视频下载

    /**
     * 处理购买课程
     */
    private void handleBuyCourse() {

        // Login is checked first, then network connectivity.
        if (!MasterUser.isLogined()) {
            showLoginDialog("无法加入学习", "登录注册后才能加入学习哦~");
            return;
        }

        //未连网状态直接吐司提示
        if (!NetworkStateUtil.isAvailable(this)) {
            UIUtil.showToast(this, getResources().getString(R.string.no_network_view_hint));
            return;
        }

        // The progress dialog is dismissed by the first response handler or error handler of
        // whichever branch runs.
        SpotDialog.showProgressDialog(this);//弹出提示框

        // Free course, meaning isfree 1 or a price of 0: create a booking, then pay it with the
        // booking id. Paid course: check the user's phone number and open either order
        // confirmation or phone binding.
        if (mCourseDetailInfoBean.getIsfree() == 1 || mCourseDetailInfoBean.getNowPrice() == 0) {

            List<Integer> courses = new ArrayList<>();
            courses.add(mCourseId);

            HttpRequest.createApiService()
                    .newBookingCourse(MasterUser.openId(), MasterUser.userToken(), courses)
                    .compose(RxUtil.applyDefaultSchedulers())
                    .as(RxLife.asOnMain(this))
                    .subscribe((Consumer<NewHttpResult<BookCourseResultBean>>) httpResult -> {
                        SpotDialog.dismissProgress();
                        // Status 0 carries the booking id used for the payment call.
                        if (httpResult.getStatusCode() == 0) {
                            int currentOrderId = httpResult.getResponseData().getBookingId();
                            Map<String, Object> parameterMap = new HashMap<>();
                            parameterMap.put("token", MasterUser.userToken());
                            parameterMap.put("openid", MasterUser.openId());
                            parameterMap.put("booking", currentOrderId);
                            HttpRequest.createApiService()
                                    .payOrderNew(parameterMap)
                                    .compose(RxUtil.applyDefaultSchedulers())
                                    .as(RxLife.asOnMain(this))
                                    .subscribe((Consumer<NewHttpResult>) newHttpResult -> {
                                        // After enrolment succeeds, events 806556737 and 12293 are
                                        // posted and the page reloads, so the lock checks see the
                                        // new state.
                                        if (newHttpResult.isSuccess()) {
                                            UIUtil.showToast(PlayCourseVideoActivity.this, "加入学习成功");

                                            BusProvider.postSimpleEvent(806556737);
                                            BusProvider.postSimpleEvent(12293);

                                            requestRemoteData();
                                        } else {
                                            UIUtil.showToast(PlayCourseVideoActivity.this, newHttpResult.getMsg());
                                        }
                                    }, (Consumer<Throwable>) throwable -> UIUtil.showToast(PlayCourseVideoActivity.this, throwable.getMessage()));

                        } else if (httpResult.getStatusCode() == 10000) {
                            ARouter.getInstance().build("/moduleAccount/LoginedAccountBindPhone/activity")
                                    .withInt("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 1)
                                    .withInt("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", mCourseId)
                                    .navigation();

                        } else {
                            UIUtil.showToast(PlayCourseVideoActivity.this, httpResult.getMsg());
                        }

                    }, (Consumer<Throwable>) throwable -> {
                        SpotDialog.dismissProgress();
                        UIUtil.showToast(PlayCourseVideoActivity.this, throwable.getMessage());
                    });

        } else {
            // Fetches the current user's info to decide between order confirmation and phone
            // binding.
            HttpRequestHelper.userInfo(MasterUser.userId())
                    .as(RxLife.asOnMain(this))
                    .subscribe(userInfoRequestBean -> {//获取用户信息

                        SpotDialog.dismissProgress();

                        // Needs status 0 and at least one user entry; the first entry's phone
                        // number picks the route.
                        if (userInfoRequestBean.getStatus() == 0) {
                            if (userInfoRequestBean.getMsg() != null && userInfoRequestBean.getMsg().size() != 0) {

                                if (!TextUtils.isEmpty(userInfoRequestBean.getMsg().get(0).getPhoneNum())) {
                                    ArrayList<Integer> courseIds = new ArrayList<>();
                                    courseIds.add(mCourseId);

                                    LogUtils.e(TAG, JsonExtensionKt.toJson(courseIds));

                                    //跳转到确认订单界面
                                    RouterUtil.toNewConfirmOrder(courseIds);

                                } else {
                                    //绑定手机号码界面
                                    ARouter.getInstance().build("/moduleAccount/LoginedAccountBindPhone/activity")
                                            .withInt("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 2)
                                            .withInt("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", mCourseId)
                                            .navigation();
                                }

                            } else {
                                // An empty user list and a non-zero status both end in the same
                                // failure toast.
                                UIUtil.showToast("加入学习失败");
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
     * 课程视频未购买对话框
     *
     * @param title
     * @param message
     */
    private void showBuyCourseDialog(String title, String message) {
        // The confirm button closes the dialog and starts handleBuyCourse.
        CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(title, message, "关闭", "加入学习");
        commonDialogFragment.setOnDialogClickConfirmListener(() -> {
            commonDialogFragment.dismiss();

            handleBuyCourse();
        });
        commonDialogFragment.show(getSupportFragmentManager(), "cacheVideoBuyCourseDialog");
    }

    /**
     * 打开列选视频进行视频的缓存操作
     */
    private void showVideoCacheDialogFragment() {
        // Looks for an earlier picker under the same tag before showing a new one.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragment是否存在
        Fragment oldFragment = getSupportFragmentManager()
                .findFragmentByTag("CacheVideoDialogFragment");
        if (null != oldFragment) {
            fragmentTransaction.remove(oldFragment);
        }
        // The picker fragment comes from the router with courseId. If the router returns none,
        // nothing is shown.
        DialogFragment dialogFragment = (DialogFragment) ARouter.getInstance()
                .build("/moduleCommon/videoCachePopWindow/Fragment")
                .withInt("courseId", mCourseId)
                .navigation();

        if (dialogFragment != null) {
            dialogFragment.show(getSupportFragmentManager(), "CacheVideoDialogFragment");
        }

    }

    // endregion


    /**
     * 暂未登录提示
     */
    private void showLoginDialog(String title, String message) {
        // The confirm button closes the dialog and opens the login route.
        CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(title, message, "关闭", "登录注册");
        commonDialogFragment.setOnDialogClickConfirmListener(() -> {
            commonDialogFragment.dismiss();

            ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
        });
        commonDialogFragment.show(getSupportFragmentManager(), "notLoginDialog");
    }

    /**
     * Runs on the main thread. The listed message codes trigger a full reload through
     * requestRemoteData, and all other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMessageEvent(BusMessageEvent busMessageEvent) {
        switch (busMessageEvent.getMessageCode()) {
            case 4096:
            case 4097:
            case 3146264:
            case 196673:
            case 12290:
            case 12292:
                // 重新请求数据
                requestRemoteData();
                break;
            default:
                break;
        }

    }

    /**
     * 根据当前播放的VideoId判断:
     * 1.是否存在下一个可以播放的视频
     * 2.如果存在(说明有下一个可以播放的视频)
     * 3.如果不存在(说明没有下一个可以播放的视频)
     *
     * @param videoId 当前播放的视频ID
     * @return false 没有下一个可以播放的视频, true 有下一个可以播放的视频
     */
    final boolean isHaveNextCanPlayVideo(int videoId) {

        // Finds the first catalog entry with this videoId, then checks whether the following entry
        // is playable: either it is free or the course is enrolled. Null course details count as
        // not enrolled. For A, B, C with B not free and an unenrolled course, A gives false; C
        // gives false because it is last.
        int currentIndex = -1;
        for (int position = 0; position < this.mCourseCatalogList.size(); position++) {
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean = mCourseCatalogList.get(position);
            if (chapterCourseBean.getVideoId() == videoId) {
                currentIndex = position;
                break;
            }
        }

        // If videoId is absent, currentIndex stays -1 and the first entry is tested. With an empty
        // list, -1 < -1 fails and the result is false.
        if (currentIndex < mCourseCatalogList.size() - 1) {
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean nextInfoBean = mCourseCatalogList.get(currentIndex + 1);
            // 下一个视频是免费视频 或者 课程已经加入学习
            if (nextInfoBean.getIsFree() == 1 || (mCourseDetailInfoBean != null && mCourseDetailInfoBean.getIspay() == 1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取下一个视频的目录数据
     *
     * @param videoId 当前播放的视频ID
     * @return null - 没有下一个视频的目录数据 不为空 - 下一个视频的目录数据
     */
    final CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean nextPlayChapterCourseBean(int videoId) {
        // Returns the entry after videoId without any lock check, so it may be a locked or
        // not-yet-completed lesson. The play-next handler checks isCompleted on it.
        int currentIndex = -1;
        for (int position = 0; position < this.mCourseCatalogList.size(); position++) {
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean = mCourseCatalogList.get(position);
            // There is no break here, so with duplicate video ids the last match is used. The two
            // lookups around this method stop at the first match instead.
            if (chapterCourseBean.getVideoId() == videoId) {
                currentIndex = position;
            }
        }

        // An absent id gives index -1 and returns the first entry. The last entry or an empty list
        // gives null.
        if (currentIndex < mCourseCatalogList.size() - 1) {
            return mCourseCatalogList.get(currentIndex + 1);
        }

        return null;
    }

    /**
     * 获取下一个视频的播放地址
     *
     * @param videoId 当前播放的视频ID
     * @return null - 没有下一个可以播放的视频数据 不为空 - 下一个可以播放视频的数据
     */
    final PlayCourseVideoInfoBean nextPlayCourseVideoBean(int videoId) {


        // Applies the same first-match and lock rule as isHaveNextCanPlayVideo, then copies the
        // next entry into a new play info.
        int currentIndex = -1;
        for (int position = 0; position < this.mCourseCatalogList.size(); position++) {
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean = mCourseCatalogList.get(position);
            if (chapterCourseBean.getVideoId() == videoId) {
                currentIndex = position;
                break;
            }
        }

        // onAutoComplete calls this only after isHaveNextCanPlayVideo returned true for the same
        // id. So either the free check decides, or the course details were non-null at that point.
        if (currentIndex < mCourseCatalogList.size() - 1) {
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean nextInfoBean = mCourseCatalogList.get(currentIndex + 1);
            // 下一个视频是免费视频 或者 课程已经加入学习
            if (nextInfoBean.getIsFree() == 1 || mCourseDetailInfoBean.getIspay() == 1) {
                // Title, author, cover, URL (taken from courseurl) and video id are copied.
                PlayCourseVideoInfoBean bean = new PlayCourseVideoInfoBean();
                bean.setTitle(nextInfoBean.getTitle());
                bean.setUserId(nextInfoBean.getUserid());
                bean.setVideoCoverImageUrl(nextInfoBean.getPhoto());
                bean.setVideoUrl(nextInfoBean.getCourseurl());
                bean.setCurrentVideoId(nextInfoBean.getVideoId());
                return bean;
            }
        }

        return null;
    }

    /**
     * 根据视频ID查询当前视频的缓存状态
     *
     * @param videoId 当前播放的视频
     * @return null - 该视频没有进行缓存操作 不为null - 该视频已经进行过缓存操作,同时返回的就是已经缓存的视频对象
     */
    private VideoCacheCourseVideo videoCacheCourseVideo(int videoId) {
        // Queries cached videos for the current user and this video id. Null or empty means no
        // cache record, and when there are several matches the first is used.
        List<VideoCacheCourseVideo> videoCacheCourseVideoList = CacheVideoDBManager.Companion
                .findCacheVideoByVideoId(MasterUser.userId(), videoId);

        if (videoCacheCourseVideoList == null) {
            return null;
        }
        if (videoCacheCourseVideoList.size() == 0) {
            return null;
        } else {
            return videoCacheCourseVideoList.get(0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result code of 0x111 is handled. The chosen lesson arrives as the serializable
        // extra selectCourse.
        if (resultCode == 0x111) {
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean selectCourse = (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean) data.getSerializableExtra("selectCourse");
            // The returned lesson is applied only if its video id exists in the current catalog.
            // It then goes through onSelectItem with that position, so the same-video rule and the
            // lock rule still apply.
            for (int position = 0; position < mCourseCatalogList.size(); position++) {
                CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean bean = mCourseCatalogList.get(position);
                if (bean.getVideoId() == selectCourse.getVideoId()) {
                    onSelectItem(selectCourse, position);
                    break;
                }
            }
        }
    }

    /**
     * Exposes this activity as the lifecycle owner required by the contract's view.
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
