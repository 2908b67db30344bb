/*
 * Binds one row per cached course in the completed-cache list. Each row shows the course picture,
 * name, tag, the summed on-disk size of its videos and the video count, plus a swipe menu with a
 * two-step delete. One flag, changed only through enableItemSelect, decides whether rows show a
 * selection checkbox. In that mode a row tap toggles the entity's selected flag; otherwise the tap
 * opens that course's cached-video page. Selection changes and confirmed deletes are reported
 * through DownloadCallbackListener, and removing the course is left to that listener.
 */
package cn.sl.module_common.business.videoCache.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.utils.GlideRoundTransform;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.module_common.R;
import cn.sl.module_common.business.videoCache.adapter.entity.CacheCompleteEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuLayout;
import com.tubb.smrv.listener.SimpleSwipeSwitchListener;

import java.io.File;
import java.util.List;

public class MyVideoCacheCompleteCacheAdapter extends BaseQuickAdapter<CacheCompleteEntity, BaseViewHolder> {
    /**
     * Optional host callback. Every call site checks it for null, so rows still bind and toggle
     * before it is set.
     */
    private DownloadCallbackListener mDownloadCallbackListener;
    private Context mContext;

    //是否可以选择
    private boolean bEnableSelected;

    public MyVideoCacheCompleteCacheAdapter(Context context, @Nullable List<CacheCompleteEntity> data) {
        super(R.layout.layout_item_my_video_cache_complete, data);
        mContext = context;
    }


    public void setDownloadCallbackListener(DownloadCallbackListener downloadCallbackListener) {
        this.mDownloadCallbackListener = downloadCallbackListener;
    }

    /**
     * Holders are recycled, so every margin and visibility is set in both branches. For example, a
     * holder first used for row 0 and then reused for row 3 must have its 20dp top margin reset to
     * 0.
     */
    @Override
    protected void convert(BaseViewHolder helper, CacheCompleteEntity item) {
        if (helper.getLayoutPosition() == 0) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            helper.itemView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.topMargin = 0;
            helper.itemView.setLayoutParams(layoutParams);
        }
        // The last row gets a 25dp bottom margin. With a single item, position 0 is both first and
        // last, so it gets both margins.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_25);
            helper.itemView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            helper.itemView.setLayoutParams(layoutParams);
        }
        // When the swipe menu finishes closing, the confirm button is swapped back for the plain
        // delete button. A half-started delete therefore does not survive into the next swipe.
        SwipeHorizontalMenuLayout smlItem = helper.getView(R.id.sml);
        smlItem.setSwipeEnable(true);
        smlItem.setSwipeListener(new SimpleSwipeSwitchListener() {
            @Override
            public void beginMenuClosed(SwipeMenuLayout swipeMenuLayout) {
                super.beginMenuClosed(swipeMenuLayout);
            }

            @Override
            public void beginMenuOpened(SwipeMenuLayout swipeMenuLayout) {
                super.beginMenuOpened(swipeMenuLayout);
            }

            @Override
            public void endMenuClosed(SwipeMenuLayout swipeMenuLayout) {
                super.endMenuClosed(swipeMenuLayout);
                LogUtils.log("end关闭");
                helper.setGone(R.id.deleteTV, true)
                        .setGone(R.id.confirmDeleteTV, false);
            }

            @Override
            public void endMenuOpened(SwipeMenuLayout swipeMenuLayout) {
                super.endMenuOpened(swipeMenuLayout);
            }
        });
        CheckBox selectCB = helper.getView(R.id.selectCB);
        // The listener is attached before the checkbox is set below. If the recycled box held a
        // different state, that setChecked also reaches this listener, writing the value into the
        // entity and notifying the host.
        selectCB.setOnCheckedChangeListener((compoundButton, b) -> {
            item.setSelected(b);
            if (mDownloadCallbackListener != null) {
                mDownloadCallbackListener.onSelectedItem();
            }
        });
        if (bEnableSelected) {
            helper.setGone(R.id.selectCB, true);
            helper.setChecked(R.id.selectCB, item.isSelected());
        } else {
            helper.setGone(R.id.selectCB, false);
        }
        ImageView picIV = helper.getView(R.id.picIV);
        // A blank picture URL loads the placeholder directly. Both branches crop the image with
        // the same rounded transform of 8.
        if (StringUtil.isNotBlank(item.getVideoCacheCourse().getCoursePicUrl())) {
            Glide.with(mContext)
                    .load(item.getVideoCacheCourse().getCoursePicUrl())
                    .error(R.drawable.img_home_course_placeholder)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(picIV);
        } else {
            Glide.with(mContext).load(R.drawable.img_home_course_placeholder)
                    .transform(new GlideRoundTransform(mContext, 8))
                    .into(picIV);
        }
        helper.setText(R.id.nameTV, item.getVideoCacheCourse().getCourseName());
        helper.setText(R.id.tagTV, item.getVideoCacheCourse().getCourseTagName());
        // Sums the real file lengths at each video's download path and skips files that no longer
        // exist. For example, with videos of 10 MB and 5 MB where the second file is gone, the
        // size shows the formatted 10 MB while the count, taken from the list size, still says 2.
        long totalSize = 0;
        for (VideoCacheCourseVideo videoCacheCourseVideo : item.getCacheCourseVideoList()) {
            String filePath = FileDownloadManager.Companion.downloadFileInfo(videoCacheCourseVideo.getVideoUrl()).getFilePath();
            File file = new File(filePath);
            if (file.exists()) {
                totalSize += file.length();
            }
        }
        String formatSize = StringUtil.getFileFormatSize(totalSize);
        helper.setText(R.id.sizeAndNumTV,
                String.format("%s/已缓存%s个视频", formatSize, item.getCacheCourseVideoList().size()));
        // Opens the course detail page for this course id, independent of selection mode.
        helper.getView(R.id.moveTV).setOnClickListener(v ->
                RouterUtil.Companion.toCourseDetailActivity(item.getVideoCacheCourse().getCourseId()));
        // A row tap in selection mode toggles the entity and sets the checkbox to match, which
        // also fires the checkbox listener and so informs the host.
        helper.itemView.setOnClickListener(v -> {
            if (bEnableSelected) {
                //触发点击事件
                item.setSelected(!item.isSelected());
                helper.setChecked(R.id.selectCB, item.isSelected());
            } else {
                //进入该缓存的课程
                RouterUtil.Companion.toVideoCacheCompletePage(item.getVideoCacheCourse().getCourseName(), item.getVideoCacheCourse().getCourseId());
            }
        });
        // The first tap on delete only swaps it for the confirm button; the host hears nothing
        // until confirm is tapped.
        helper.getView(R.id.deleteTV).setOnClickListener(v -> {
            LogUtils.log("点击删除");
            helper.setGone(R.id.deleteTV, false)
                    .setGone(R.id.confirmDeleteTV, true);
        });
        helper.getView(R.id.confirmDeleteTV).setOnClickListener(v -> {
            // The position is read when the tap happens, not at bind time, so it reflects rows
            // inserted or removed since then.
            if (mDownloadCallbackListener != null) {
                mDownloadCallbackListener.onDeleteItem(helper.getLayoutPosition());
            }
        });
    }

    /**
     * Checkbox visibility is decided inside convert, so every row is rebound to apply the new
     * mode.
     */
    public void enableItemSelect(boolean enable) {
        bEnableSelected = enable;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host: onDeleteItem gets the adapter position of the confirmed row, and
     * onSelectedItem fires after any checkbox change.
     */
    public interface DownloadCallbackListener {
        void onDeleteItem(int position);

        void onSelectedItem();
    }
}
