/*
 * Binds an expandable directory of cached course videos. Chapter rows (type 0) expand or collapse
 * their children. Content rows (type 1) show the video title, downloaded size, a selection
 * checkbox and a swipe menu with a two-step delete. The item type picks both the layout registered
 * in the constructor and the bind method that convert dispatches to. One flag, changed through
 * enableItemSelect, switches content rows between play mode and selection mode, and
 * ControlListener receives selections, deletes and plays.
 */
package cn.sl.module_common.business.videoCache.adapter;

import android.annotation.SuppressLint;
import android.widget.CheckBox;

import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.module_common.R;
import cn.sl.module_common.business.videoCache.adapter.entity.VideoCacheCompleteDirectoryChapterEntity;
import cn.sl.module_common.business.videoCache.adapter.entity.VideoCacheCompleteDirectoryContentEntity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jakewharton.rxbinding2.view.RxView;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuLayout;
import com.tubb.smrv.listener.SimpleSwipeSwitchListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.wlf.filedownloader.DownloadFileInfo;

public class VideoCacheCompleteDirectoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    //是否开启了可以选择
    private boolean bIsEnableSelect = false;
    /**
     * Optional host callback. Every call site checks it for null before use.
     */
    private ControlListener controlListener;

    public VideoCacheCompleteDirectoryAdapter(List<MultiItemEntity> data) {
        super(data);
        //0: 章节, 1: 内容
        addItemType(0, R.layout.layout_item_video_cache_complete_directory_chapter);
        addItemType(1, R.layout.layout_item_video_cache_complete_directory_content);
    }


    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Types other than 0 and 1 bind nothing. Each cast relies on the entity of that type being the
     * matching entity class.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item.getItemType() == 0) {
            //转义章节
            convertToChapter(helper, (VideoCacheCompleteDirectoryChapterEntity) item);
        } else if (item.getItemType() == 1) {
            //转义内容
            convertToContent(helper, (VideoCacheCompleteDirectoryContentEntity) item);
        }
    }

    @SuppressLint("CheckResult")
    private void convertToChapter(BaseViewHolder helper, VideoCacheCompleteDirectoryChapterEntity item) {
        helper.setText(R.id.chapterTitleTV, item.getChapterTitle());
        helper.setImageResource(R.id.arrowIV,
                item.isExpanded() ? R.drawable.img_course_detail_directory_arrow_top : R.drawable.img_course_detail_directory_arrow_bottom);
        // Only the first click in any one second is handled, so a double tap does not expand and
        // then collapse. The position is read inside the handler because it shifts as other
        // chapters open. The returned subscription is not kept, hence the CheckResult suppression.
        RxView.clicks(helper.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    int pos = helper.getAdapterPosition();
                    // Both calls animate and notify the adapter, so the chapter row is rebound and
                    // its arrow redrawn from isExpanded.
                    if (item.isExpanded()) {
                        collapse(pos, true, true);
                    } else {
                        expand(pos, true, true);
                    }
                });
    }

    private void convertToContent(BaseViewHolder helper, VideoCacheCompleteDirectoryContentEntity item) {
        CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean bindData =
                (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean) item.getBindData();
        CheckBox selectCB = helper.getView(R.id.selectCB);
        // The old listener is detached first. Setting the recycled checkbox to this item's state
        // then neither writes into the entity nor notifies the host; the listener is reattached
        // after.
        selectCB.setOnCheckedChangeListener(null);
        if (bIsEnableSelect) {
            //选择开启
            helper.setGone(R.id.playIcoIV, false)
                    .setGone(R.id.selectCB, true);
            selectCB.setChecked(item.getSelected());
        } else {
            helper.setGone(R.id.playIcoIV, true)
                    .setGone(R.id.selectCB, false);
        }
        selectCB.setOnCheckedChangeListener((compoundButton, b) -> {
            item.setSelected(b);
            if (controlListener != null) {
                controlListener.selectItem();
            }
        });
        SwipeHorizontalMenuLayout smlLayout = helper.getView(R.id.sml);
        smlLayout.setSwipeEnable(true);
        smlLayout.setSwipeListener(new SimpleSwipeSwitchListener() {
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
        helper.setText(R.id.contentNameTV, bindData.getTitle());
        // The size comes from the download manager's record for this video's URL, not from a file
        // length on disk.
        DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(bindData.getCourseurl());
        //下载的总大小
        long downloadTotal = FileDownloadManager.Companion.downloadTotal(downloadFileInfo);
        helper.setText(R.id.sizeTV, String.format("%s", StringUtil.getFileFormatSize(downloadTotal)));
        helper.getView(R.id.deleteTV).setOnClickListener(v -> {
            LogUtils.log("点击删除");
            helper.setGone(R.id.deleteTV, false)
                    .setGone(R.id.confirmDeleteTV, true);
        });
        helper.getView(R.id.confirmDeleteTV).setOnClickListener(v -> {
            //强制关闭菜单
            smlLayout.smoothCloseMenu();
            if (controlListener != null) {
                controlListener.onDeleteItem(item);
            }
        });
        // Taps are taken on the swipe layout rather than the item view. In selection mode, setting
        // the checkbox here also runs its listener, so the host hears of the toggle.
        smlLayout.setOnClickListener(v -> {
            if (bIsEnableSelect) {
                //执行点击选择的操作
                item.setSelected(!item.getSelected());
                selectCB.setChecked(item.getSelected());
            } else {
                if (controlListener != null) {
                    controlListener.onClickItem(bindData);
                }
            }
        });
    }

    /**
     * Play icon versus checkbox is decided in convertToContent, so every row is rebound to apply
     * the new mode.
     */
    public void enableItemSelect(boolean enable) {
        bIsEnableSelect = enable;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host. selectItem follows any checkbox change, onDeleteItem receives the
     * content entity, and onClickItem receives the video bean in play mode.
     */
    public interface ControlListener {
        void selectItem();

        void onDeleteItem(MultiItemEntity multiItemEntity);

        void onClickItem(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean bean);
    }
}
