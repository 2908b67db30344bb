/*
 * Shows the videos still being cached, grouped by course: each outer row holds a course header and
 * a nested list with one row per video. Each video row reads its download state from the
 * downloader, then registers a status updater so that later progress calls redraw that row.
 * Updaters are stored on the row's itemView and in a shared list, and are removed when the row is
 * rebound or recycled, or by onDestroy. Row taps, selection changes, completed downloads and
 * confirmed deletes are passed to the owner through DownloadCallbackListener.
 */
package cn.sl.module_common.business.videoCache.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.utils.GlideRoundTransform;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.module_common.R;
import cn.sl.module_common.business.videoCache.adapter.entity.CachingEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuLayout;
import com.tubb.smrv.listener.SimpleSwipeSwitchListener;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;

/**
 * Outer adapter. Every outer bind builds a fresh inner adapter, so the selection flag and the
 * listener are read again each time a course row is bound.
 */
public class CachingAdapter extends BaseQuickAdapter<CachingEntity, BaseViewHolder> {
    private Context mContext;
    /**
     * Read by every inner row on bind and on tap; when true, rows show a checkbox and a tap
     * toggles selection instead of opening the video.
     */
    boolean bEnableSelected = false;
    /**
     * Every status updater registered by a bound inner row. It lets onDestroy unregister ones that
     * were never recycled, and it is kept in step by removeHolderUpdater.
     */
    List<FileDownloadManager.DownloadStatusUpdater> mDownloadStatusUpdaterList = new ArrayList<>();
    /**
     * May be null; every call site checks before using it.
     */
    DownloadCallbackListener mDownloadCallbackListener;

    public CachingAdapter(Context context, @Nullable List<CachingEntity> data) {
        super(R.layout.layout_item_caching_video, data);
        mContext = context;
    }

    //设置回调接口
    public void setDownloadCallbackListener(DownloadCallbackListener listener){
        mDownloadCallbackListener = listener;
    }
    /**
     * Binds one course row: header text and image, then a new vertical LinearLayoutManager and
     * inner adapter over that course's video list.
     */
    @Override
    @SuppressLint("DefaultLocale")
    protected void convert(BaseViewHolder holder, CachingEntity item) {
        // Rows are recycled, so the margin must be reset for every other position; otherwise a
        // view reused from position 0 would keep its 10dp top gap.
        if(holder.getLayoutPosition() == 0){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();  //取itemView当前的布局参数
            params.topMargin = (int)mContext.getResources().getDimension(R.dimen.dp_10);
            holder.itemView.setLayoutParams(params);  //使设置好的布局参数应用到itemView
        }else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
            params.topMargin = 0;
            holder.itemView.setLayoutParams(params);
        }
        holder.setText(R.id.courseNameTV, item.getCourseData().getCourseName());
        holder.setText(R.id.courseTagNameTV, item.getCourseData().getCourseTagName());
        // A blank URL loads the placeholder directly, with the same rounded transform, so both
        // cases look alike.
        if(StringUtil.isNotBlank(item.getCourseData().getCoursePicUrl())){
            ImageView imageView = holder.getView(R.id.picIV);
            Glide.with(mContext).load(item.getCourseData().getCoursePicUrl())
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext,8))
                    .into(imageView);
        }else {
            ImageView imageView = holder.getView(R.id.picIV);
            Glide.with(mContext).load(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext,8))
                    .into(imageView);
        }
        // The count is the size of the course's own video list, for example 3 videos gives
        // "正在缓存3个视频".
        holder.setText(R.id.cachingVideoNumTV, String.format("正在缓存%d个视频", item.getVideoDataList().size()));
        RecyclerView cachingVideoRV = holder.getView(R.id.cachingVideoRV);
        cachingVideoRV.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // The layout position is captured once here and passed into every callback of this
        // course's videos as coursePosition.
        cachingVideoRV.setAdapter(cachingVideoAdapter(item,holder.getLayoutPosition()));
        holder.getView(R.id.moreTV).setOnClickListener(v -> {
            LogUtils.log("查看更多");
            RouterUtil.Companion.toCourseDetailActivity(item.getCourseData().getCourseId());
        });
    }

    /**
     * Builds the adapter for one course's videos. coursePosition is the outer row position at bind
     * time and is not refreshed if outer rows move later.
     */
    private RecyclerView.Adapter cachingVideoAdapter(CachingEntity entity,int coursePosition) {
        return new BaseQuickAdapter<VideoCacheCourseVideo, BaseViewHolder>(R.layout.layout_item_caching_video_detail, entity.getVideoDataList()) {
            @Override
            @SuppressLint("DefaultLocale")
            protected void convert(BaseViewHolder holder, VideoCacheCourseVideo item) {
                // Swipe reveals a two-step delete: deleteTV first, then confirmDeleteTV.
                SwipeHorizontalMenuLayout sml = holder.getView(R.id.sml);
                sml.setSwipeEnable(true);
                sml.setSwipeListener(new SimpleSwipeSwitchListener() {
                    @Override
                    public void beginMenuClosed(SwipeMenuLayout view) {super.beginMenuClosed(view);}
                    @Override
                    public void beginMenuOpened(SwipeMenuLayout view) {super.beginMenuOpened(view);}
                    // Whenever the menu finishes closing, the buttons go back to the first step
                    // (deleteTV shown, confirmDeleteTV gone), so a reopened menu never starts at
                    // the confirm step.
                    @Override
                    public void endMenuClosed(SwipeMenuLayout view) {
                        super.endMenuClosed(view);
                        LogUtils.log("end关闭");
                        holder.setGone(R.id.deleteTV,true)
                                .setGone(R.id.confirmDeleteTV,false);
                    }

                    @Override
                    public void endMenuOpened(SwipeMenuLayout view) {
                        super.endMenuOpened(view);
                    }
                });
                CheckBox selectCB = holder.getView(R.id.selectCB);

                // The listener is replaced before setChecked below, so the checkbox change during
                // bind updates this item, not the item a recycled view showed before. That
                // setChecked can itself fire onSelectedItem.
                selectCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    item.setSelected(isChecked);
                    if(mDownloadCallbackListener != null){
                        mDownloadCallbackListener.onSelectedItem();
                    }
                });
                // Outside selection mode the checkbox is hidden but keeps its last checked state.
                if(bEnableSelected){
                    holder.setGone(R.id.selectCB,true);
                    holder.setChecked(R.id.selectCB,item.isSelected());
                }else {
                    holder.setGone(R.id.selectCB,false);
                }
                holder.setText(R.id.nameTV, item.getVideoName());
                String videoUrl = item.getVideoUrl();
                // The first paint uses a speed of 0f because no progress callback has arrived yet;
                // a null result takes the waiting/no-network path in setCachingVideoStatus.
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(videoUrl);
                setCachingVideoStatus(holder,downloadFileInfo,0f);

                // Progress and completion calls reach every registered updater. Each compares the
                // info it receives by reference with the downloader's current info for this row's
                // videoUrl and ignores it when they differ.
                FileDownloadManager.DownloadStatusUpdater updater = new FileDownloadManager.DownloadStatusUpdater() {
                    @Override
                    public void update(@Nullable DownloadFileInfo downloadFileInfo, float averageSpeed, long usedTimeForSeconds) {
                        if (downloadFileInfo != FileDownloader.getDownloadFile(videoUrl)) {
                            return;
                        }
                        setCachingVideoStatus(holder,downloadFileInfo,averageSpeed);
                    }
                    @Override
                    public void complete(@Nullable DownloadFileInfo downloadFileInfo) {
                        if (downloadFileInfo != FileDownloader.getDownloadFile(videoUrl)) {
                            return;
                        }
                        // Positions are the course position captured at bind and the row's current
                        // adapter position.
                        if(mDownloadCallbackListener != null){
                            mDownloadCallbackListener.onDownloadComplete(coursePosition,holder.getAdapterPosition());
                        }
                    }
                };
                // The updater is a new anonymous object on every bind. The one this holder had
                // before is removed first, and the new one stays registered until the holder is
                // rebound or recycled, or onDestroy removes it.
                removeHolderUpdater(holder);
                // A freshly created anonymous updater uses identity equality, so it is never
                // already in the list and is always registered and tagged here.
                if (!mDownloadStatusUpdaterList.contains(updater)) {
                    mDownloadStatusUpdaterList.add(updater);
                    FileDownloadManager.Companion.getImpl().addDownloadStatusUpdater(updater);
                    holder.itemView.setTag(R.id.sml, updater);
                }
                // In selection mode a tap flips the item's flag and the checkbox; the checkbox
                // change then reaches onSelectedItem through the listener above.
                sml.setOnClickListener(v -> {
                    if(bEnableSelected){
                        item.setSelected(!item.isSelected());
                        holder.setChecked(R.id.selectCB,item.isSelected());
                    }else {
                        if(mDownloadCallbackListener != null){
                            mDownloadCallbackListener.onClickItem(videoUrl);
                        }
                    }
                });
                // The first tap only swaps to the confirm button; nothing is deleted until
                // confirmDeleteTV is tapped.
                holder.getView(R.id.deleteTV).setOnClickListener(v -> {
                    LogUtils.log("点击删除");
                    holder.setGone(R.id.deleteTV,false)
                            .setGone(R.id.confirmDeleteTV,true);
                });
                // Deletion goes through FileDownloadManager; only the success and failure
                // callbacks act.
                holder.getView(R.id.confirmDeleteTV).setOnClickListener(v -> {
                    FileDownloadManager.Companion.delete(videoUrl, new OnDeleteDownloadFileListener() {
                        @Override
                        public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {

                        }

                        @Override
                        public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                            // Only the listener removes the row; this adapter's list is left
                            // unchanged here. The video position is the holder's layout position
                            // at the moment of success.
                            if(mDownloadCallbackListener != null){
                                mDownloadCallbackListener.onDeleteItem(coursePosition,holder.getLayoutPosition());
                            }
                        }

                        @Override
                        public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, OnDeleteDownloadFileListener.DeleteDownloadFileFailReason failReason) {
                            // Closing the menu fires endMenuClosed, which resets the buttons to
                            // the first delete step.
                            sml.smoothCloseMenu();
                        }
                    });
                });

            }

            // Unregisters the recycled row's updater so that updates for its old URL stop touching
            // a view that may now show another video.
            @Override
            public void onViewRecycled(BaseViewHolder holder) {
                super.onViewRecycled(holder);
                removeHolderUpdater(holder);
            }

        };
    }

    /**
     * Draws the state text, text colours, size text and progress bar for one video row. Each
     * handled status value picks its own label and colours; status 4 alone shows speed and the
     * downloading drawable, and the others use the pause drawable. Called on bind with speed 0 and
     * from the updater with the reported speed.
     */
    final void setCachingVideoStatus(BaseViewHolder holder, DownloadFileInfo downloadFileInfo,float averageSpeed){
        // With no download record the label depends only on current network availability; the
        // progress bar is left as it was.
        if(downloadFileInfo == null){
            String emptyContent = "";
            if(NetworkStateUtil.isAvailable(mContext)){
                emptyContent = "等待中...";
            }else {
                emptyContent = "缓存失败，未检测到网络";
            }
            holder.setText(R.id.stateTV, emptyContent)
                    .setTextColor(R.id.stateTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                    .setTextColor(R.id.nameTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                    .setText(R.id.sizeTV, "0M/0M");
        }else {
            if(downloadFileInfo.getStatus() == 4){
                long downloadSoFar = downloadSoFarBytes(downloadFileInfo);
                long downloadTotal = downloadTotalBytes(downloadFileInfo);
                // The speed is cut to an int before formatting and "k/s" is appended outside the
                // format, for example 512.7f is passed as 512.
                holder.setText(R.id.stateTV,String.format("缓存中 %s", StringUtil.formatDownloadSpeed((int)averageSpeed)) + "k/s")
                        .setTextColor(R.id.stateTV, ContextCompat.getColor(mContext, R.color.color_1bb55c))
                        .setTextColor(R.id.nameTV, ContextCompat.getColor(mContext, R.color.color_333d40))
                        .setText(R.id.sizeTV,downloadSizeFormatString(downloadSoFar,downloadTotal));
                ProgressBar progressBar = holder.getView(R.id.downloadProgressBar);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progress_download_bg_downloading));
                progressBar.setProgress(getDownloadProgress(downloadSoFar,downloadTotal));
            }else if(downloadFileInfo.getStatus() == 6){
                long downloadSoFar = downloadSoFarBytes(downloadFileInfo);
                long downloadTotal = downloadTotalBytes(downloadFileInfo);
                holder.setText(R.id.stateTV, "已暂停")
                        .setTextColor(R.id.stateTV, ContextCompat.getColor(mContext, R.color.color_e8320d))
                        .setTextColor(R.id.nameTV, ContextCompat.getColor(mContext, R.color.color_333d40))
                        .setText(R.id.sizeTV,downloadSizeFormatString(downloadSoFar,downloadTotal));
                ProgressBar progressBar = holder.getView(R.id.downloadProgressBar);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progress_download_bg_pause));
                progressBar.setProgress(getDownloadProgress(downloadSoFar,downloadTotal));
            }else if(downloadFileInfo.getStatus() == 7){
                long downloadSoFar = downloadSoFarBytes(downloadFileInfo);
                long downloadTotal = downloadTotalBytes(downloadFileInfo);
                holder.setText(R.id.stateTV, "缓存失败，未检测到网络")
                        .setTextColor(R.id.stateTV, ContextCompat.getColor(mContext, R.color.color_e8320d))
                        .setTextColor(R.id.nameTV, ContextCompat.getColor(mContext, R.color.color_333d40))
                        .setText(R.id.sizeTV,downloadSizeFormatString(downloadSoFar,downloadTotal));
                ProgressBar progressBar = holder.getView(R.id.downloadProgressBar);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progress_download_bg_pause));
                progressBar.setProgress(getDownloadProgress(downloadSoFar,downloadTotal));
            }else if(downloadFileInfo.getStatus() == 1){
                long downloadSoFar = downloadSoFarBytes(downloadFileInfo);
                long downloadTotal = downloadTotalBytes(downloadFileInfo);
                holder.setText(R.id.stateTV, "排队等待下载中...")
                        .setTextColor(R.id.stateTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setTextColor(R.id.nameTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setText(R.id.sizeTV,downloadSizeFormatString(downloadSoFar,downloadTotal));
                ProgressBar progressBar = holder.getView(R.id.downloadProgressBar);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progress_download_bg_pause));
                progressBar.setProgress(getDownloadProgress(downloadSoFar,downloadTotal));
            }else if(downloadFileInfo.getStatus() == 2){
                long downloadSoFar = downloadSoFarBytes(downloadFileInfo);
                long downloadTotal = downloadTotalBytes(downloadFileInfo);
                holder.setText(R.id.stateTV, "准备连接资源中...")
                        .setTextColor(R.id.stateTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setTextColor(R.id.nameTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setText(R.id.sizeTV,downloadSizeFormatString(downloadSoFar,downloadTotal));
                ProgressBar progressBar = holder.getView(R.id.downloadProgressBar);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progress_download_bg_pause));
                progressBar.setProgress(getDownloadProgress(downloadSoFar,downloadTotal));
            }else if(downloadFileInfo.getStatus() == 3){
                long downloadSoFar = downloadSoFarBytes(downloadFileInfo);
                long downloadTotal = downloadTotalBytes(downloadFileInfo);
                holder.setText(R.id.stateTV, "连接资源完成")
                        .setTextColor(R.id.stateTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setTextColor(R.id.nameTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setText(R.id.sizeTV,downloadSizeFormatString(downloadSoFar,downloadTotal));
                ProgressBar progressBar = holder.getView(R.id.downloadProgressBar);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progress_download_bg_pause));
                progressBar.setProgress(getDownloadProgress(downloadSoFar,downloadTotal));
            }else if(downloadFileInfo.getStatus() == 9){
                long downloadSoFar = downloadSoFarBytes(downloadFileInfo);
                long downloadTotal = downloadTotalBytes(downloadFileInfo);
                holder.setText(R.id.stateTV, "重连中...")
                        .setTextColor(R.id.stateTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setTextColor(R.id.nameTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setText(R.id.sizeTV,downloadSizeFormatString(downloadSoFar,downloadTotal));
                ProgressBar progressBar = holder.getView(R.id.downloadProgressBar);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progress_download_bg_pause));
                progressBar.setProgress(getDownloadProgress(downloadSoFar,downloadTotal));
            } else {
                // Any other status shows the waiting text and resets progress to 0, but keeps
                // whatever progress drawable the view last had.
                holder.setText(R.id.stateTV, "等待中...")
                        .setTextColor(R.id.stateTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setTextColor(R.id.nameTV, ContextCompat.getColor(mContext, R.color.color_70788c))
                        .setText(R.id.sizeTV, "0M/0M");
                ProgressBar progressBar = holder.getView(R.id.downloadProgressBar);
                progressBar.setProgress(0);
            }
        }
    }

    /**
     * Both sizes go through the same formatter and are joined with a slash, so the text reads
     * downloaded/total.
     */
    private String downloadSizeFormatString(long downloadSoFar, long downloadTotal) {
        return String.format("%s/%s", StringUtil.getFileFormatSize(downloadSoFar), StringUtil.getFileFormatSize(downloadTotal));
    }

    private long downloadSoFarBytes(DownloadFileInfo downloadFileInfo) {
        return FileDownloadManager.Companion.downloadSoFar(downloadFileInfo);
    }
    private long downloadTotalBytes(DownloadFileInfo downloadFileInfo) {
        return FileDownloadManager.Companion.downloadTotal(downloadFileInfo);
    }

    /**
     * The updater is found through the itemView tag keyed by R.id.sml. It is removed from both the
     * list and the download manager, and the tag is cleared so a second call does nothing.
     */
    private void removeHolderUpdater(BaseViewHolder holder) {
        Object updater = holder.itemView.getTag(R.id.sml);
        if (updater instanceof FileDownloadManager.DownloadStatusUpdater) {
            mDownloadStatusUpdaterList.remove(updater);
            FileDownloadManager.Companion.getImpl().removeDownloadStatusUpdater((FileDownloadManager.DownloadStatusUpdater) updater);
            holder.itemView.setTag(R.id.sml, null);
        }
    }

    /**
     * Unregisters every updater still registered by bound rows and empties the list. Those
     * updaters stay registered until this is called.
     */
    public void onDestroy() {
        for (FileDownloadManager.DownloadStatusUpdater updater : mDownloadStatusUpdaterList) {
            FileDownloadManager.Companion. getImpl().removeDownloadStatusUpdater(updater);
        }
        mDownloadStatusUpdaterList.clear();
    }

    /**
     * notifyDataSetChanged rebinds the outer rows, which creates new inner adapters, so every
     * video row picks up the new flag.
     */
    public void enableItemSelect(boolean checked){
        bEnableSelected = checked;
        notifyDataSetChanged();
    }

    /**
     * 获取下载进度
     */
    private int getDownloadProgress(long soFarBytes, long totalBytes) {
        // The ratio is computed in float and scaled to a percent, then truncated; for example 30
        // of 120 bytes gives 0.25 × 100 = 25.
        return (int) (((float) soFarBytes / totalBytes) * 100F);
    }

    /**
     * Implemented by the screen that owns this adapter. Positions given are outer course position
     * and inner video position, and onSelectedItem carries no data, so the receiver must read the
     * items' selected flags itself.
     */
    public interface DownloadCallbackListener{
        void onDownloadComplete(int coursePosition,int videoPosition);
        void onClickItem(String url);
        void onDeleteItem(int coursePosition,int videoPosition);
        void onSelectedItem();
    }
}
