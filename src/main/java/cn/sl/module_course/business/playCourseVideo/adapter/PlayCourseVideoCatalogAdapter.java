/*
 * Renders the chapter catalog rows of the course video player and routes row taps to a listener.
 * For each item, convert sets the lock and "waiting for update" icons, the title colour and the
 * row background. These come from the item's completed, free and user-selected flags, from whether
 * the course is bought, and from whether the current user has a cached video with a non-empty URL
 * for that chapter. Taps are throttled to one per second and reach the listener only when the
 * chapter can be played. notifyAll stores a new bought flag and redraws every row.
 */
package cn.sl.module_course.business.playCourseVideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.module_course.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlayCourseVideoCatalogAdapter extends BaseQuickAdapter<CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean, BaseViewHolder> {
    /**
     * May be null; taps are then ignored.
     */
    private SeleteListener mListener;
    /**
     * False until notifyAll(true) is called. While true, every completed chapter shows no lock
     * icon.
     */
    private boolean bIsBuyCourse = false;
    private Context mContext;

    /**
     * Receives the tapped item and the row's layout position at the moment of the tap.
     */
    public interface SeleteListener{
        void onSelectItem(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean bean, int position);
    }
    public PlayCourseVideoCatalogAdapter(Context context, @Nullable List<CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean> data) {
        super(R.layout.layout_item_play_course_video_catalog, data);
        this.mContext = context;
    }

    public void setSelectItemListener(SeleteListener listener){
        this.mListener = listener;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean item) {
        // A null item is skipped, and the row keeps whatever it showed from its previous binding.
        if (item == null) return;
        CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean mItem = item;
        // The cache lookup runs once per bind, and the click handler captures its result. A video
        // cached after the row was bound is not seen until the row is bound again.
        VideoCacheCourseVideo video = videoCacheCourseVideo(item.getVideoId());
        // For an unfinished chapter the lock is hidden and the waiting icon shown. It is
        // highlighted as selected only if a cached video with a URL exists.
        if (!item.isCompleted()) {
            //即将更新文字显示
            helper.setGone(R.id.lockIV, false);
            helper.setGone(R.id.waitUpdateIV, true);
            helper.setText(R.id.titleTV, item.getTitle());
            // With no usable cached video the row always uses the normal style, even when the item
            // is marked selected.
            if (video == null || TextUtils.isEmpty(video.getVideoUrl())) {
                helper.setTextColor(R.id.titleTV, ContextCompat.getColor(mContext, R.color.color_333333));
                helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_play_course_video_catalog_normal_bg));
            } else {
                //即将更新背景设置
                if (item.isUserSelected()) {
                    helper.setTextColor(R.id.titleTV, ContextCompat.getColor(mContext, R.color.color_e7320d));
                    helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_play_course_video_catalog_check_bg));
                } else {
                    helper.setTextColor(R.id.titleTV, ContextCompat.getColor(mContext, R.color.color_333333));
                    helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_play_course_video_catalog_normal_bg));
                }
            }
        } else {
            //无需处理是否有本地缓存资源
            //更新显示
            helper.setGone(R.id.waitUpdateIV, false);
            helper.setText(R.id.titleTV, item.getTitle());
            // Resulting lock state: bought hides it; not bought with isFree == 1 hides it; not
            // bought with isFree == 0 shows it.
            helper.setGone(R.id.lockIV, !bIsBuyCourse);
            if (bIsBuyCourse) {
                //已购买该课程 那么所有课程都是解锁的  小节icon隐藏
                helper.setGone(R.id.lockIV, false);
            } else {
                if (item.getIsFree() == 1) {
                    //未上锁
                    helper.setGone(R.id.lockIV, false);
                } else {
                    //上锁
                    helper.setGone(R.id.lockIV, true);
                }
            }

            //背景设置
            if (item.isUserSelected()) {
                helper.setTextColor(R.id.titleTV, ContextCompat.getColor(mContext, R.color.color_e7320d));
                helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_play_course_video_catalog_check_bg));
            } else {
                helper.setTextColor(R.id.titleTV, ContextCompat.getColor(mContext, R.color.color_333333));
                helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_play_course_video_catalog_normal_bg));
            }
        }
        // throttleFirst passes the first tap and drops any further taps within the next second, so
        // a double tap selects a chapter only once.
        RxView.clicks(helper.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (mListener != null) {
                        // An unfinished chapter opens only from its local cache. Without a cached
                        // URL the user gets a toast saying the section cannot be watched and is
                        // waiting for an update.
                        if (!item.isCompleted()) {
                            if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
                                // getLayoutPosition is read when the tap arrives, so it reflects
                                // the row's current place in the list.
                                mListener.onSelectItem(mItem, helper.getLayoutPosition());
                            } else {
                                UIUtil.showToast("无法观看、该小节正在等待更新");
                            }

                        } else {
                            mListener.onSelectItem(mItem, helper.getLayoutPosition());
                        }
                    }
                }, mError -> {});
    }

    /**
     * An overload taking a boolean, separate from Object.notifyAll(). It redraws all rows so the
     * lock icons follow the new bought state.
     */
    public void notifyAll(boolean bIsBuyCourse) {
        this.bIsBuyCourse = bIsBuyCourse;
        notifyDataSetChanged();
    }

    private VideoCacheCourseVideo videoCacheCourseVideo(int videoId) {
        // Looks up cached videos for the current user and this video id. It returns the first
        // match, or null when the list is null or empty.
        List<VideoCacheCourseVideo> list = CacheVideoDBManager.Companion.findCacheVideoByVideoId(MasterUser.userId(), videoId);
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }
}
