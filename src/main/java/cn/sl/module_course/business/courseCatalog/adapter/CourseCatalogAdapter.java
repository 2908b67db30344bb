/*
 * Binds a two-level course catalog list in which chapter rows and content rows share one adapter,
 * and each item's getItemType() picks its layout. Content rows get their label, lock icon and
 * title color from three facts: whether the lesson is completed, whether the course was bought
 * (fixed when the adapter is built), and whether the local cache database holds a record of the
 * lesson's video for the current user. Clicks on a content row are throttled and passed to the
 * Listener given to setListener; while no listener is set, clicks do nothing.
 */
package cn.sl.module_course.business.courseCatalog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.module_course.R;
import cn.sl.module_course.business.courseDetail.adapter.adapterItem.DirectoryChapterItem;
import cn.sl.module_course.business.courseDetail.adapter.adapterItem.DirectoryContentItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CourseCatalogAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Item type values; an item whose getItemType() returns anything else is left unbound by
     * convert.
     */
    public final static int ITEM_CHAPTER = 1;

    public final static int ITEM_CONTENT = 2;

    private Listener mListener;

    private int mCourseId;

    /**
     * Fixed for the adapter's lifetime; when true, the free-trial and lock checks are skipped and
     * the watching and cached states are shown instead.
     */
    private boolean mIsBuyCourse;

    /**
     * Used only to resolve color resources for the content title.
     */
    private Context mContext;

    private static final String TAG = "CourseCatalogAdapter";

    public CourseCatalogAdapter(List<MultiItemEntity> data,int courseId, boolean isBuyCourse, Context context) {
        super(data);

        mIsBuyCourse = isBuyCourse;

        mCourseId = courseId;

        mContext = context;

        // One layout is registered per item type; the base adapter inflates the one matching each
        // item's type.
        addItemType(ITEM_CHAPTER, R.layout.layout_item_course_detail_directory_chapter);
        addItemType(ITEM_CONTENT, R.layout.layout_item_course_detail_directory_content);
    }

    /**
     * Click handlers read mListener when a click arrives, so rows bound before this call also use
     * the newest listener.
     */
    public void setListener(CourseCatalogAdapter.Listener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int itemType = item.getItemType();
        if (itemType == ITEM_CHAPTER) {
            convertChapter(helper, item);
        } else if (itemType == ITEM_CONTENT) {
            convertContent(helper, item);
        }
    }

    @SuppressLint("CheckResult")
    private void convertChapter(BaseViewHolder helper, MultiItemEntity item) {
        // Relies on every ITEM_CHAPTER entity being a DirectoryChapterItem; any other class throws
        // ClassCastException here.
        DirectoryChapterItem directoryChapterItem = (DirectoryChapterItem) item;

        //判断当前选择的章节是否展开
        helper.setImageResource(R.id.courseDetailChapterArrowIV, directoryChapterItem.isExpanded() ? R.drawable.img_course_detail_directory_arrow_top : R.drawable.img_course_detail_directory_arrow_bottom);

        // A null or empty title is shown as an empty string.
        helper.setText(R.id.courseDetailChapterTitleTV, TextUtils.isEmpty(directoryChapterItem.getChapterTitle()) ? "" : directoryChapterItem.getChapterTitle());

        // setGone with true makes the title visible, undoing any hidden state left on a recycled
        // holder.
        helper.setGone(R.id.courseDetailChapterTitleTV, true);
    }

    @SuppressLint("CheckResult")
    private void convertContent(BaseViewHolder helper, MultiItemEntity item) {
        DirectoryContentItem directoryContentItem = (DirectoryContentItem) item;

        // A cast passes null through unchanged, so a null item returns here without binding
        // anything.
        if (directoryContentItem == null) return;

        //获取当前小节信息
        CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean = directoryContentItem.getChapterCourseBean();
        if (chapterCourseBean == null) return;

        String courseTitle = directoryContentItem.getChapterCourseBean().getTitle();

        helper.setText(R.id.contentNameTV, TextUtils.isEmpty(courseTitle) ? "" : courseTitle);
        // Holders are recycled, so the title color is reset first; branches that set no color rely
        // on this to clear an earlier highlight.
        helper.setTextColor(R.id.contentNameTV, ContextCompat.getColor(mContext, R.color.color_333740));

        // Cases: not completed shows the pending label with the lock hidden; bought shows the
        // cached label or no label, and highlights the title when its video is the one being
        // watched; not bought but free shows the trial or cached label; not bought and not free
        // hides the label and shows the lock.
        if (!chapterCourseBean.isCompleted()) {
            helper.setGone(R.id.contentPlayLockIV, false);

            showContentTextVisable(helper, true);
            showContentText(helper, "待更新");
            showContentTextColor(helper, Color.parseColor("#e8320d"));
        } else {
            //已经更新
            if (mIsBuyCourse) {
                helper.setGone(R.id.contentPlayLockIV, false);
                //当前课程是否已经购买,判断当前小节是否已缓存
                VideoCacheCourseVideo cacheCourseVideo = videoCacheCourseVideo(chapterCourseBean.getVideoId());
                // No cache record: the label is hidden, and the title is highlighted only when the
                // item's watching video id equals this lesson's video id.
                if (cacheCourseVideo == null) {
                    //没有缓存
                    //判断当前视频是否正在观看
                    if (directoryContentItem.getWatchingVideoId() == chapterCourseBean.getVideoId()) {
                        //正在观看
                        //需要高亮
                        showContentTextVisable(helper, false);
                        helper.setTextColor(R.id.contentNameTV,ContextCompat.getColor(mContext,R.color.color_e8320d));
                    } else {
                        //没有观看
                        //正常显示
                        helper.setTextColor(R.id.contentNameTV,ContextCompat.getColor(mContext,R.color.color_333740));
                        showContentTextVisable(helper, false);
                    }
                } else {
                    //缓存已完成
                    //判断当前视频是否正在观看
                    if (directoryContentItem.getWatchingVideoId() == chapterCourseBean.getVideoId()){
                        //正在观看
                        //需要高亮
                        helper.setTextColor(R.id.contentNameTV,ContextCompat.getColor(mContext,R.color.color_e8320d));
                    }else {
                        //正常
                        //没有观看
                        helper.setTextColor(R.id.contentNameTV,ContextCompat.getColor(mContext,R.color.color_333740));
                    }

                    //显示item条目已缓存
                    showContentTextVisable(helper, true);
                    showContentText(helper, "已缓存");
                    showContentTextColor(helper, Color.parseColor("#71bbee"));
                }
            } else {
                //当前课程没有购买
                //判断当前小节是否可以免费试学
                if (isChapterFree(chapterCourseBean)) {
                    //可以试学
                    VideoCacheCourseVideo cacheCourseVideo = videoCacheCourseVideo(chapterCourseBean.getVideoId());
                    if (cacheCourseVideo == null) {
                        showContentTextVisable(helper, true);
                        showContentText(helper, "可试学");
                        showContentTextColor(helper, Color.parseColor("#e8320d"));

                        helper.setGone(R.id.contentPlayLockIV, false);
                    } else {
                        showContentTextVisable(helper, true);
                        showContentText(helper, "已缓存");
                        showContentTextColor(helper, Color.parseColor("#71bbee"));

                        helper.setGone(R.id.contentPlayLockIV, false);
                    }
                } else {
                    // Paid lesson in a course that wasn't bought: the lock is its only marker.
                    showContentTextVisable(helper, false);
                    helper.setGone(R.id.contentPlayLockIV, true);
                }
            }
        }

        // A subscription is made on every bind of this holder; throttleFirst passes only the first
        // click in each one-second window, e.g. taps at 0 ms and 400 ms fire once, and a tap at
        // 1200 ms fires again.
        RxView.clicks(helper.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (mListener != null) {
                        if (chapterCourseBean.isCompleted()) {
                            // getLayoutPosition is read at click time, so it gives the row's
                            // current place in the layout, not its place when it was bound.
                            mListener.onClickCourse(chapterCourseBean, helper.getLayoutPosition());
                        } else {
                            UIUtil.showToast("无法观看、该小节正在等待更新");
                        }
                    }
                });

    }

    /**
     * Queries cache records for the current user and this video id on each bind that reaches a
     * cache check; it returns the first record, or null when the query gives null or an empty
     * list.
     */
    private VideoCacheCourseVideo videoCacheCourseVideo(int videoId) {
        List<VideoCacheCourseVideo> cacheCourseVideos = CacheVideoDBManager.Companion.findCacheVideoByVideoId(MasterUser.userId(), videoId);
        if (cacheCourseVideos == null || cacheCourseVideos.size() == 0) return null;
        return cacheCourseVideos.get(0);

    }

    /**
     * true shows the label; false sets it to GONE, so it takes no space in the row.
     */
    private void showContentTextVisable(BaseViewHolder helper, boolean visable) {
        helper.setGone(R.id.contentPlayTV, visable);
    }

    private void showContentText(BaseViewHolder helper, String text) {
        helper.setText(R.id.contentPlayTV, text);
    }

    private void showContentTextColor(BaseViewHolder helper, @ColorInt int color) {
        helper.setTextColor(R.id.contentPlayTV, color);
    }

    //判断当前小节是否可以免费试学
    private boolean isChapterFree(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean) {
        // Only the value 1 counts as free; any other value, 0 included, leaves the lesson locked
        // for a buyer-less course.
        return chapterCourseBean.getIsFree() == 1;
    }

    /**
     * Called only for completed lessons, with the lesson bean and the row's layout position at
     * click time.
     */
    public interface Listener {
        void onClickCourse(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean courseBean, int position);
    }
}
