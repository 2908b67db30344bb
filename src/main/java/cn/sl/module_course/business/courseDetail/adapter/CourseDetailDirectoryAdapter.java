/*
 * Binds a course's table of contents into a RecyclerView list with two row kinds: chapter rows,
 * which expand or collapse their lesson rows when clicked, and lesson rows, which show a status
 * label. For each lesson, findContentCacheState combines several inputs: whether the course is
 * bought, whether the lesson is completed and free, the current user's local cache record, and the
 * download manager's file record. From these it picks a label, a colour, the lock icon and one of
 * five state codes. convertContent keeps that code in the row's click handler, which then opens
 * the player, shows a toast or posts a bus event.
 */
package cn.sl.module_course.business.courseDetail.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.module_course.R;
import cn.sl.module_course.business.courseDetail.adapter.adapterItem.DirectoryChapterItem;
import cn.sl.module_course.business.courseDetail.adapter.adapterItem.DirectoryContentItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * 课程目录
 */
public class CourseDetailDirectoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Selects the bought-course branch or the trial branch in findContentCacheState, and feeds the
     * lock flag handed to the player on online playback.
     */
    private boolean mIsBuyCourse;
    /**
     * Set only by the five-argument constructor and passed through unchanged to the player screen.
     */
    private boolean mIsTrainingCourse = false;
    private int mCourseId;

    /**
     * State codes returned by findContentCacheState and captured by each lesson row's click
     * handler; UNABLE is produced only for an unbought, completed, non-free lesson.
     */
    private static final int VIDEO_STATE_FOR_NOT_CACHED = 0;
    private static final int VIDEO_STATE_FOR_CACHED = 1;
    private static final int VIDEO_STATE_FOR_UNABLE = 2;
    private static final int VIDEO_STATE_FOR_CACHING = 3;
    private static final int VIDEO_STATE_FOR_WAIT_UPDATE = 4;   // 待更新

    /**
     * Each entity's getItemType must return one of these; each maps to a layout registered in the
     * constructors, and convert binds nothing for any other value.
     */
    public static final int ITEM_CHAPTER = 1;
    public static final int ITEM_CONTENT = 2;

    private static final String TAG = CourseDetailDirectoryAdapter.class.getSimpleName();


    /**
     * Leaves mIsTrainingCourse at false.
     */
    public CourseDetailDirectoryAdapter(List<MultiItemEntity> datas, int courseId, boolean isBuyCourse, FragmentManager fm) {
        super(datas);
        mIsBuyCourse = isBuyCourse;
        mCourseId = courseId;

        addItemType(ITEM_CHAPTER, R.layout.layout_item_course_detail_directory_chapter);
        addItemType(ITEM_CONTENT, R.layout.layout_item_course_detail_directory_content);
    }

    /**
     * Same as the other constructor, but also sets the training flag that is forwarded to the
     * player.
     */
    public CourseDetailDirectoryAdapter(List<MultiItemEntity> datas, int courseId, boolean isBuyCourse, boolean isTrainingCourse, FragmentManager fm) {
        super(datas);
        mIsBuyCourse = isBuyCourse;
        mIsTrainingCourse = isTrainingCourse;
        mCourseId = courseId;

        addItemType(ITEM_CHAPTER, R.layout.layout_item_course_detail_directory_chapter);
        addItemType(ITEM_CONTENT, R.layout.layout_item_course_detail_directory_content);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity multiItemEntity) {
        // Dispatches on the entity's type; the cast inside each helper relies on this value
        // matching the item class.
        int itemType = multiItemEntity.getItemType();
        switch (itemType) {
            case ITEM_CHAPTER:
                convertChapter(holder, multiItemEntity);
                break;
            case ITEM_CONTENT:
                convertContent(holder, multiItemEntity);
                break;
        }
    }


    /**
     * 渲染章
     *
     * @param holder
     * @param t
     */
    @SuppressLint("CheckResult")
    private void convertChapter(final BaseViewHolder holder, MultiItemEntity t) {
        // 获取当前的实体Bean
        final DirectoryChapterItem item = (DirectoryChapterItem) t;
        // The arrow is read from the item's expanded flag on every bind.
        holder.setImageResource(R.id.courseDetailChapterArrowIV, item.isExpanded() ? R.drawable.img_course_detail_directory_arrow_top : R.drawable.img_course_detail_directory_arrow_bottom);
        Logger.e("标题:" + item.getChapterTitle());
        holder.setText(R.id.courseDetailChapterTitleTV, TextUtils.isEmpty(item.getChapterTitle()) ? "" : item.getChapterTitle());
        // Passing true makes the title visible.
        holder.setGone(R.id.courseDetailChapterTitleTV, true);

        // Clicks within one second of an accepted click are dropped, so a quick double tap cannot
        // expand and then immediately collapse the chapter.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The position is read at click time rather than at bind time, because
                    // expanding or collapsing an earlier chapter shifts the positions of later
                    // rows.
                    int pos = holder.getAdapterPosition();

                    if (item.isExpanded()) {
                        collapse(pos, true, true);
                    } else {
                        expand(pos, true, true);
                    }
                });
    }

    /**
     * 渲染内容
     *
     * @param holder
     * @param t
     */
    @SuppressLint("CheckResult")
    private void convertContent(final BaseViewHolder holder, MultiItemEntity t) {
        // 获取当前的实体Bean
        final DirectoryContentItem item = (DirectoryContentItem) t;
        if (item == null) {
            return;
        }

        // A row without lesson data returns here with no title, label or click handler set by this
        // method.
        CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean = item.getChapterCourseBean();
        if (chapterCourseBean == null) {
            return;
        }

        // 课程名称
        String title = item.getChapterCourseBean().getTitle();
        holder.setText(R.id.contentNameTV, TextUtils.isEmpty(title) ? "" : title);

        // 课程播放状态：缓存－播放－加锁－已下载
        // The lock icon is hidden here and shown again only by the locked path in
        // findContentCacheState.
        holder.setGone(R.id.contentPlayLockIV, false);
        // The state is computed before subscribing so the lambda captures this binding's value; a
        // later cache or download change has no effect until the row is bound again.
        final int videoState = findContentCacheState(item, holder, chapterCourseBean);

        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Example: bought course, cache record present, download known and finished
                    // gives CACHED, so the local video opens with the lock flag false.
                    if (videoState == VIDEO_STATE_FOR_CACHED) {
                        // 已缓存
                        Logger.t(TAG).e("点击跳转已经缓存的视频");
                        RouterUtil.Companion.toPlayCourseVideoActivity(chapterCourseBean.getVideoId(), chapterCourseBean.getCourseId(), chapterCourseBean.getUserid(), false, mIsTrainingCourse);
                    } else if (videoState == VIDEO_STATE_FOR_NOT_CACHED || videoState == VIDEO_STATE_FOR_CACHING) {
                        // 待缓存 && 在线视频播放
                        Logger.t(TAG).e("点击在线视频播放");
                        // A CACHING state on a bought course is chosen without checking
                        // completion, so an unfinished lesson can still reach the toast below.
                        if (chapterCourseBean.isCompleted()) {
                            // The lock stays true unless the lesson is free and the course is not
                            // bought. For example, a free lesson in an unbought course gives
                            // false, while any lesson in a bought course gives true.
                            boolean lockState = true;

                            if (isChapterFree(chapterCourseBean) && !mIsBuyCourse) {
                                // 可试学
                                lockState = false;
                            }
                            RouterUtil.toPlayCourseVideoActivity(chapterCourseBean.getVideoId(),
                                    chapterCourseBean.getCourseId(), chapterCourseBean.getUserid(), lockState, mIsTrainingCourse);
                        } else {
                            UIUtil.showToast("无法观看、该小节正在等待更新");
                        }
                    } else if (videoState == VIDEO_STATE_FOR_WAIT_UPDATE) {
                        // 待更新
                        UIUtil.showToast("无法观看、该小节正在等待更新");
                    } else {
                        // 购买时返回
                        if (!MasterUser.isLogined()) {
                            // When not logged in, the code posts event 8193 and returns, so the
                            // purchase event below is not also posted.
                            BusProvider.postSimpleEvent(8193);
                            return;
                        }

                        // Only UNABLE reaches this branch, and UNABLE arises only when the course
                        // is not bought, so a logged-in user always gets event 8194 here.
                        if (!mIsBuyCourse) {
                            BusProvider.postSimpleEvent(8194);
                        }
                    }
                });
    }

    /**
     * 是否显示 textView
     *
     * @param holder
     * @param visible
     */
    private void showContentTextVisiable(BaseViewHolder holder, boolean visible) {
        // True shows the status label; false removes it from the layout.
        holder.setGone(R.id.contentPlayTV, visible);
    }

    /**
     * 展示 textView文本
     *
     * @param holder
     * @param text
     */
    private void showContentText(BaseViewHolder holder, String text) {
        holder.setText(R.id.contentPlayTV, text);
    }

    /**
     * 展示 textView color
     *
     * @param holder
     * @param color
     */
    private void showContentTextColor(BaseViewHolder holder, @ColorInt int color) {
        holder.setTextColor(R.id.contentPlayTV, color);
    }


    /**
     * 课程章是否可试学
     *
     * @param ch
     * @return
     */
    private boolean isChapterFree(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean ch) {
        // Only an isFree value of exactly 1 counts as free; any other value is treated as paid.
        return ch.getIsFree() == 1;
    }

    private VideoCacheCourseVideo videoCacheCourseVideo(int videoId) {
        // Looks up records for the logged-in user's id. When several exist only the first is used;
        // null means no record, which callers treat as not cached.
        List<VideoCacheCourseVideo> videoCacheCourseVideos = CacheVideoDBManager.Companion.findCacheVideoByVideoId(MasterUser.userId(), videoId);

        if (null != videoCacheCourseVideos && 0 != videoCacheCourseVideos.size()) {
            return videoCacheCourseVideos.get(0);
        } else {
            return null;
        }
    }

    /**
     * 视频缓存状态
     *
     * @param item
     * @param holder
     * @param chapterCourseBean
     * @return
     */
    private int findContentCacheState(DirectoryContentItem item, BaseViewHolder holder, CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean) {
        // Every path assigns videoState once and sets the status label's visibility, so a recycled
        // row does not keep a label from its previous lesson.
        int videoState;
        if (true == mIsBuyCourse) {
            // 已购买

            VideoCacheCourseVideo videoCacheCourseVideo = videoCacheCourseVideo(chapterCourseBean.getVideoId());
            // A bought course with no cache record gives WAIT_UPDATE when the lesson is
            // unfinished; otherwise it gives NOT_CACHED, with the label depending on whether this
            // is the lesson being watched.
            if (null == videoCacheCourseVideo) {
                // 初始态
                if (!chapterCourseBean.isCompleted()) {
                    // 待更新
                    showContentTextVisiable(holder, true);
                    showContentText(holder, "待更新");
                    showContentTextColor(holder, Color.parseColor("#e8320d"));

                    videoState = VIDEO_STATE_FOR_WAIT_UPDATE;
                } else {
                    // If this lesson's video id equals the item's watching video id, it is
                    // labelled as being studied; the state is NOT_CACHED either way.
                    if (item.getWatchingVideoId() == chapterCourseBean.getVideoId()) {
                        showContentTextVisiable(holder, true);
                        showContentText(holder, "正在学习");

                        showContentTextColor(holder, Color.parseColor("#e8320d"));
                    } else {
                        // 立即播放
                        showContentTextVisiable(holder, true);
                        showContentText(holder, "点击播放");

                        showContentTextColor(holder, Color.parseColor("#e8320d"));
                    }

                    videoState = VIDEO_STATE_FOR_NOT_CACHED;
                }
            } else {
                // 存在缓存

                DownloadFileInfo videoCacheInfo = FileDownloadManager.Companion.downloadFileInfo(videoCacheCourseVideo.getVideoUrl());
                // A cache record exists but the download manager knows no file for its URL, so the
                // row falls back to the same choices as having no record.
                if (null == videoCacheInfo) {
                    // 当前没有被缓存、立即播放
                    if (!chapterCourseBean.isCompleted()) {
                        // 待更新
                        showContentTextVisiable(holder, true);
                        showContentText(holder, "待更新");

                        showContentTextColor(holder, Color.parseColor("#e8320d"));

                        videoState = VIDEO_STATE_FOR_WAIT_UPDATE;
                    } else {
                        if (item.getWatchingVideoId() == chapterCourseBean.getVideoId()) {
                            showContentTextVisiable(holder, true);
                            showContentText(holder, "正在学习");

                            showContentTextColor(holder, Color.parseColor("#e8320d"));
                        } else {
                            // 立即播放
                            showContentTextVisiable(holder, true);
                            showContentText(holder, "点击播放");

                            showContentTextColor(holder, Color.parseColor("#e8320d"));
                        }

                        videoState = VIDEO_STATE_FOR_NOT_CACHED;
                    }
                } else {
                    // 当前存在缓存状态
                    boolean isComplete = FileDownloadManager.Companion.isDownloadComplete(videoCacheInfo);
                    // A download that is known but unfinished gives CACHING, which still plays
                    // online; a finished download gives CACHED, which plays the local copy.
                    if (!isComplete) {
                        showContentTextVisiable(holder, true);
                        showContentText(holder, "缓存中");
                        showContentTextColor(holder, Color.parseColor("#1bb55c"));

                        videoState = VIDEO_STATE_FOR_CACHING;
                    } else {
                        showContentTextVisiable(holder, true);
                        showContentText(holder, "已缓存");
                        showContentTextColor(holder, Color.parseColor("#71bbee"));

                        videoState = VIDEO_STATE_FOR_CACHED;
                    }
                }
            }
        } else {
            // 没有购买时、判断是否可试学

            // 是否可试学
            if (chapterCourseBean.isCompleted()) {

                // For an unbought, non-free lesson the label is hidden and the lock icon is shown;
                // its click leads to the login or purchase events.
                if (!isChapterFree(chapterCourseBean)) {
                    showContentTextVisiable(holder, false);
                    holder.setGone(R.id.contentPlayLockIV, true);

                    videoState = VIDEO_STATE_FOR_UNABLE;
                } else {
                    // 可试学

                    VideoCacheCourseVideo videoCacheCourseVideo = videoCacheCourseVideo(chapterCourseBean.getVideoId());
                    // For a free trial lesson without a cache record, the label is always the
                    // trial label, with no check against the watching video id.
                    if (null == videoCacheCourseVideo) {
                        // 初始态
                        showContentTextVisiable(holder, true);
                        showContentText(holder, "可试学");
                        showContentTextColor(holder, Color.parseColor("#e8320d"));
                        // The lock icon is already hidden by convertContent for every non-locked
                        // path. The cached branches below leave it as it is.
                        holder.setGone(R.id.contentPlayLockIV, false);

                        videoState = VIDEO_STATE_FOR_NOT_CACHED;
                    } else {

                        DownloadFileInfo videoCacheInfo = FileDownloadManager.Companion.downloadFileInfo(videoCacheCourseVideo.getVideoUrl());
                        // Completion is already known to be true in this branch, so unlike the
                        // bought branch there is no WAIT_UPDATE check here.
                        if (null == videoCacheInfo) {
                            // 当前没有被缓存、立即播放
                            if (item.getWatchingVideoId() == chapterCourseBean.getVideoId()) {
                                showContentTextVisiable(holder, true);
                                showContentText(holder, "正在学习");

                                showContentTextColor(holder, Color.parseColor("#e8320d"));
                            } else {
                                // 立即播放
                                showContentTextVisiable(holder, true);
                                showContentText(holder, "点击播放");

                                showContentTextColor(holder, Color.parseColor("#e8320d"));

                            }

                            videoState = VIDEO_STATE_FOR_NOT_CACHED;
                        } else {
                            // 当前存在缓存状态
                            boolean isComplete = FileDownloadManager.Companion.isDownloadComplete(videoCacheInfo);
                            // The same unfinished-versus-finished split as in the bought branch:
                            // unfinished gives CACHING, finished gives CACHED.
                            if (!isComplete) {
                                showContentTextVisiable(holder, true);
                                showContentText(holder, "缓存中");
                                showContentTextColor(holder, Color.parseColor("#1bb55c"));

                                videoState = VIDEO_STATE_FOR_CACHING;
                            } else {
                                showContentTextVisiable(holder, true);
                                showContentText(holder, "已缓存");
                                showContentTextColor(holder, Color.parseColor("#71bbee"));

                                videoState = VIDEO_STATE_FOR_CACHED;
                            }
                        }
                    }
                }
            } else {
                // 待更新
                showContentTextVisiable(holder, true);
                // An unfinished lesson in an unbought course is WAIT_UPDATE whether or not it is
                // free, and its click only shows the toast.
                showContentText(holder, "待更新");
                showContentTextColor(holder, Color.parseColor("#e8320d"));

                videoState = VIDEO_STATE_FOR_WAIT_UPDATE;
            }
        }
        // The caller must use this value for the click handler; the label alone does not record
        // the state.
        return videoState;
    }
}
