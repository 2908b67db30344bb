/*
 * Binds the pop-up list of course videos that can be cached, showing per row either the download
 * button or a status label. It keeps rows live by registering a download-status callback with the
 * shared download manager. Each holder has one callback at a time, tracked both in a
 * holder-to-updater map and in a list of everything registered, and onDestroy must be called when
 * the window closes to unregister them. Tapping a row with no download record passes it to
 * OnClickItemListener to start caching; a row already downloaded gets a toast instead.
 */
package cn.sl.module_common.business.videoCache.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.module_common.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wlf.filedownloader.DownloadFileInfo;

public class VideoCachePopWindowAdapter extends BaseQuickAdapter<CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean, BaseViewHolder> {
    private Context mContext;

    /**
     * Every updater registered with the manager and not yet replaced; onDestroy walks this list to
     * unregister them.
     */
    private List<FileDownloadManager.DownloadStatusUpdater> mDownloadStatusUpdaterList = new ArrayList<>();
    /**
     * Maps each holder to its current updater, so a rebind can find and drop the updater it
     * replaces.
     */
    private Map<BaseViewHolder, FileDownloadManager.DownloadStatusUpdater> mHolderUpdaterMap = new HashMap<>();
    private OnClickItemListener mOnClickItemListener;
    private static final String TAG = "VideoCachePopWindowAdapter";

    public VideoCachePopWindowAdapter(Context context, @Nullable List<CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean> data) {
        super(R.layout.layout_item_video_cache_course_pop_window, data);
        mContext = context;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean item) {
        // The first row gets a 30dp top margin. Other rows reset it to 0 because holders are
        // recycled.
        if (helper.getLayoutPosition() == 0) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_30);
            helper.itemView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.topMargin = 0;
            helper.itemView.setLayoutParams(layoutParams);
        }
        // A blank or missing title is shown as empty text.
        helper.setText(R.id.titleTV, StringUtil.isNotBlank(item.getTitle()) ? item.getTitle() : "");
        DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(item.getCourseurl());
        setStatusState(helper, downloadFileInfo, item);
        // The updater captures this holder and this item. When the holder is rebound it is
        // replaced, so a recycled holder stops painting the previous item's state.
        FileDownloadManager.DownloadStatusUpdater updater = new FileDownloadManager.DownloadStatusUpdater() {
            @Override
            public void update(@Nullable DownloadFileInfo downloadFileInfo, float downloadVelocityKbps, long remainingTime) {
                //只处理当前条目对应的下载信息
                if (downloadFileInfo != FileDownloadManager.Companion.downloadFileInfo(item.getCourseurl())) {
                    return;
                }
                setStatusState(helper, downloadFileInfo, item);
            }

            @Override
            public void complete(@Nullable DownloadFileInfo downloadFileInfo) {
                // On completion the row shows 已缓存 only when the item is completed; otherwise it
                // keeps 待更新.
                if (downloadFileInfo == FileDownloadManager.Companion.downloadFileInfo(item.getCourseurl())
                        && item.isCompleted()) {
                    helper.setGone(R.id.downloadVideoLayout, false)
                            .setGone(R.id.cacheStateTV, true);
                    TextView statueTV = helper.getView(R.id.cacheStateTV);
                    statueTV.setText("已缓存");
                    statueTV.setTextColor(Color.parseColor("#71bbee"));
                    statueTV.getPaint().setFakeBoldText(true);
                }
            }
        };

        // The updater previously bound to this holder is removed, so each holder has one updater.
        FileDownloadManager.DownloadStatusUpdater oldUpdater = mHolderUpdaterMap.put(helper, updater);
        if (oldUpdater != null) {
            mDownloadStatusUpdaterList.remove(oldUpdater);
            FileDownloadManager.Companion.getImpl().removeDownloadStatusUpdater(oldUpdater);
        }
        // Each bind creates a fresh updater, so it is always added to the list and registered with
        // the manager here.
        if (!mDownloadStatusUpdaterList.contains(updater)) {
            mDownloadStatusUpdaterList.add(updater);
            FileDownloadManager.Companion.getImpl().addDownloadStatusUpdater(updater);
        }

        helper.itemView.setOnClickListener(v -> {
            LogUtils.log(TAG, "点击下载视频");
            DownloadFileInfo fileInfo = FileDownloadManager.Companion.downloadFileInfo(item.getCourseurl());
            // No download record means this video was never queued, so the host decides how to
            // start it. The position is read at tap time.
            if (fileInfo == null) {
                if (mOnClickItemListener != null) {
                    mOnClickItemListener.onClickItem(helper.getLayoutPosition(), item);
                }
                return;
            }
            //5: 下载完成
            if (fileInfo.getStatus() == 5) {
                // Any other status, such as a download still running, falls through and the tap
                // does nothing.
                UIUtil.showToast(mContext, "该视频课程已经缓存过了哦");
                return;
            }

        });
    }

    private void setStatusState(BaseViewHolder helper, DownloadFileInfo downloadFileInfo) {
        if (downloadFileInfo == null) {
            helper.setGone(R.id.downloadVideoLayout, true)
                    .setGone(R.id.cacheStateTV, false);
        } else {
            TextView statueTV = helper.getView(R.id.cacheStateTV);
            if (downloadFileInfo.getStatus() == 5) {
                helper.setGone(R.id.downloadVideoLayout, false)
                        .setGone(R.id.cacheStateTV, true);
                statueTV.setText("已缓存");
                statueTV.setTextColor(Color.parseColor("#71bbee"));
                statueTV.getPaint().setFakeBoldText(true);
            } else {
                helper.setGone(R.id.downloadVideoLayout, false)
                        .setGone(R.id.cacheStateTV, true);
                statueTV.setText("缓存中...");
                statueTV.setTextColor(Color.parseColor("#1bb55c"));
                statueTV.getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * Decides the row state in order. An item that is not completed shows 待更新 whatever its
     * download record. A completed item with no record shows the download button. A completed item
     * with status 5 shows 已缓存, and any other status shows 缓存中....
     */
    private void setStatusState(BaseViewHolder helper, DownloadFileInfo downloadFileInfo, CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean item) {
        TextView statueTV = helper.getView(R.id.cacheStateTV);
        if (downloadFileInfo == null) {
            if (!item.isCompleted()) {
                helper.setGone(R.id.downloadVideoLayout, false)
                        .setGone(R.id.cacheStateTV, true);
                statueTV.setText("待更新");
                statueTV.setTextColor(Color.parseColor("#e8320d"));
                statueTV.getPaint().setFakeBoldText(false);
            } else {
                helper.setGone(R.id.downloadVideoLayout, true)
                        .setGone(R.id.cacheStateTV, false);
            }
        } else {
            // Returning here keeps the completion check ahead of the status check. A finished
            // download of a non-completed item therefore still reads 待更新.
            if (!item.isCompleted()) {
                helper.setGone(R.id.downloadVideoLayout, false)
                        .setGone(R.id.cacheStateTV, true);
                statueTV.setText("待更新");
                statueTV.setTextColor(Color.parseColor("#e8320d"));
                statueTV.getPaint().setFakeBoldText(false);
                return;
            }
            if (downloadFileInfo.getStatus() == 5) {
                helper.setGone(R.id.downloadVideoLayout, false)
                        .setGone(R.id.cacheStateTV, true);
                statueTV.setText("已缓存");
                statueTV.setTextColor(Color.parseColor("#71bbee"));
                statueTV.getPaint().setFakeBoldText(true);
            } else {
                helper.setGone(R.id.downloadVideoLayout, false)
                        .setGone(R.id.cacheStateTV, true);
                statueTV.setText("缓存中...");
                statueTV.setTextColor(Color.parseColor("#1bb55c"));
                statueTV.getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * Unregisters every updater and empties both collections. Until then the manager holds each
     * updater and, through it, its holder and item.
     */
    public void onDestroy() {
        for (FileDownloadManager.DownloadStatusUpdater downloadStatusUpdater : mDownloadStatusUpdaterList) {
            FileDownloadManager.Companion.getImpl().removeDownloadStatusUpdater(downloadStatusUpdater);
        }
        mDownloadStatusUpdaterList.clear();
        mHolderUpdaterMap.clear();
    }

    /**
     * Implemented by the host to start caching a video that has no download record yet; it
     * receives the row position and the video bean.
     */
    public interface OnClickItemListener {
        void onClickItem(int position, CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean item);
    }

}
