/*
 * Lists the current user's fully downloaded videos of one course, grouped by chapter, and lets the
 * user play or delete them. setupLayoutView injects the course id and name, attaches the adapter
 * to the shared item list, wires the buttons and loads the data. The adapter reports clicks,
 * single ticks and deletions back through ControlListener. In management mode, select-all,
 * cancel-all and single ticks all end in selectItem, which turns the delete button on or off.
 * Deleting removes the entry from the list, deletes its file and database records, prunes empty
 * chapters and closes the page when nothing is left.
 */
package cn.sl.module_common.business.videoCache.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourse;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.daoManager.entity.VideoCacheDirectory;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_resource.dialog.CommonDialogFragment;
import cn.sl.module_common.R;
import cn.sl.module_common.business.videoCache.adapter.VideoCacheCompleteDirectoryAdapter;
import cn.sl.module_common.business.videoCache.adapter.entity.VideoCacheCompleteDirectoryChapterEntity;
import cn.sl.module_common.business.videoCache.adapter.entity.VideoCacheCompleteDirectoryContentEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;

import qiu.niorgai.StatusBarCompat;

/***
 * 已缓存完成
 ***/
@Route(path = "/moduleCommon/VideoCacheComplete/Activity")
public class VideoCacheCompleteActivity extends EkuBaseActivity implements VideoCacheCompleteDirectoryAdapter.ControlListener {
    private static final String TAG = "VideoCacheCompleteActivity";
    /**
     * Injected by the router in setupLayoutView. Together with the user id, the course id scopes
     * every database lookup and deletion on this page.
     */
    @Autowired(name = "courseName")
    String mCourseName;
    @Autowired(name = "courseId")
    int mCourseId;
    @BindView(R.id.backIV)
    ImageView backIV;
    @BindView(R.id.managerTV)
    TextView managerTV;
    /***
     * 集合数据集
     ***/
    private List<MultiItemEntity> mItemEntityList = new ArrayList<>();
    @BindView(R.id.cancelManagerTV)
    TextView cancelManagerTV;
    @BindView(R.id.dataRV)
    RecyclerView dataRV;
    /**
     * The adapter is built over mItemEntityList itself, so adding to or removing from that list
     * changes what it shows once notified. The loops over the list look for content entries
     * directly, so they rely on expanded children sitting beside their chapters.
     */
    private VideoCacheCompleteDirectoryAdapter mAdapter;

    @BindView(R.id.cancelSelectAllTV)
    TextView cancelSelectAllTV;
    @BindView(R.id.selectAllTV)
    TextView selectAllTV;
    @BindView(R.id.confirmDeleteTV)
    TextView confirmDeleteTV;

    @BindView(R.id.editLayout)
    View editLayout;
    @BindView(R.id.courseNameTV)
    TextView courseNameTV;

    @Override
    public void beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_video_cache_complete;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        // Injection must come first: the course name is shown right after it, and initializeData
        // reads the course id.
        ARouter.getInstance().inject(this);

        courseNameTV.setText(mCourseName);

        dataRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        dataRV.setAdapter(mAdapter = new VideoCacheCompleteDirectoryAdapter(mItemEntityList));
        mAdapter.setControlListener(this);

        // 初始化编辑按钮
        confirmDeleteTV.setClickable(false);
        // Delete starts disabled and grey; selectItem is where it gets turned on once something is
        // ticked.
        confirmDeleteTV.setTextColor(ContextCompat.getColor(this, R.color.color_a4a9b2));

        bindListeners();
        initializeData();
    }

    private void bindListeners() {
        VideoCacheCompleteActivity THIS = this;
        backIV.setOnClickListener(v -> THIS.finish());

        // 管理
        managerTV.setOnClickListener(v -> {
            // Entering management mode resets the edit bar to its starting state and clears ticks
            // left from an earlier session, so stale selections never enable delete before the
            // adapter shows the checkboxes.
            cancelManagerTV.setVisibility(View.VISIBLE);
            managerTV.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            selectAllTV.setVisibility(View.VISIBLE);
            cancelSelectAllTV.setVisibility(View.GONE);
            confirmDeleteTV.setClickable(false);
            confirmDeleteTV.setTextColor(ContextCompat.getColor(THIS, R.color.color_a4a9b2));
            // 去掉上次可能选中的
            for (MultiItemEntity itemEntity : mItemEntityList) {
                if (itemEntity instanceof VideoCacheCompleteDirectoryContentEntity) {
                    ((VideoCacheCompleteDirectoryContentEntity) itemEntity).setSelected(false);
                }
            }
            mAdapter.enableItemSelect(true);
        });

        // 取消管理
        cancelManagerTV.setOnClickListener(v -> {
            // Leaving management mode also clears every tick, so the next session starts with
            // nothing selected.
            managerTV.setVisibility(View.VISIBLE);
            cancelManagerTV.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            // 去掉上次可能选中的
            for (MultiItemEntity itemEntity : mItemEntityList) {
                if (itemEntity instanceof VideoCacheCompleteDirectoryContentEntity) {
                    ((VideoCacheCompleteDirectoryContentEntity) itemEntity).setSelected(false);
                }
            }
            mAdapter.enableItemSelect(false);
        });

        // 全选
        selectAllTV.setOnClickListener(v -> {
            // Ticks every content entry; chapter headers are skipped because only content entries
            // carry a selection. selectItem then enables delete, or keeps it off when the list
            // holds no content entry.
            THIS.selectAllTV.setVisibility(View.GONE);
            THIS.cancelSelectAllTV.setVisibility(View.VISIBLE);
            // 全选
            for (MultiItemEntity itemEntity : mItemEntityList) {
                if (itemEntity instanceof VideoCacheCompleteDirectoryContentEntity) {
                    ((VideoCacheCompleteDirectoryContentEntity) itemEntity).setSelected(true);
                }
            }
            mAdapter.notifyDataSetChanged();
            selectItem();
        });

        // 取消全选
        cancelSelectAllTV.setOnClickListener(v -> {
            // Clears every tick and lets selectItem grey delete out again.
            THIS.selectAllTV.setVisibility(View.VISIBLE);
            THIS.cancelSelectAllTV.setVisibility(View.GONE);
            for (MultiItemEntity itemEntity : mItemEntityList) {
                if (itemEntity instanceof VideoCacheCompleteDirectoryContentEntity) {
                    ((VideoCacheCompleteDirectoryContentEntity) itemEntity).setSelected(false);
                }
            }
            mAdapter.notifyDataSetChanged();
            selectItem();
        });

        // 确认删除
        confirmDeleteTV.setOnClickListener(v -> {
            CommonDialogFragment confirmDialog = CommonDialogFragment.newInstance("确认删除?",
                    "确认删除全部已选中的视频", "取消", "确认删除");
            confirmDialog.setOnDialogClickConfirmListener(() -> {
                // Selected entries are gathered first and deleted afterwards, because onDeleteItem
                // edits mItemEntityList and removing from it during a for-each walk would throw
                // ConcurrentModificationException. Example: with three of five entries ticked,
                // this builds a list of three, followed by three onDeleteItem calls.
                List<MultiItemEntity> needDeleteItemList = new ArrayList<>();
                for (MultiItemEntity itemEntity : mItemEntityList) {
                    if (!(itemEntity instanceof VideoCacheCompleteDirectoryContentEntity)
                            || !((VideoCacheCompleteDirectoryContentEntity) itemEntity).getSelected()) {
                        continue;
                    }
                    needDeleteItemList.add(itemEntity);
                }
                for (MultiItemEntity itemEntity : needDeleteItemList) {
                    onDeleteItem(itemEntity);
                }
            });
            confirmDialog.show(getSupportFragmentManager(), "confirmDialog");
        });
    }

    private void initializeData() {
        // Chapters come from the database for this user and course, and only videos whose download
        // record exists and is complete become child entries. Example: a chapter with three
        // videos, one of them complete, shows one row; a chapter with none complete is skipped, so
        // no empty header appears.
        List<VideoCacheDirectory> videoCacheDirectory = CacheVideoDBManager.Companion.findVideoCacheDirectoryByCourseId(MasterUser.userId(),mCourseId);
        LogUtils.log(TAG, "缓存目录:" + new Gson().toJson(videoCacheDirectory));
        for (VideoCacheDirectory videoCacheDirectoryEntity : videoCacheDirectory) {
            if (!isHaveDownloadCompleteVideo(videoCacheDirectoryEntity)) {
                continue;
            }
            VideoCacheCompleteDirectoryChapterEntity videoCacheDirectoryChapterEntity = new VideoCacheCompleteDirectoryChapterEntity(videoCacheDirectoryEntity.getName());
            for (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean directoryContentItemBean : videoCacheDirectoryEntity.getSubDirectoryBean().getChapterCourse()) {
                String videoUrl = directoryContentItemBean.getCourseurl();
                LogUtils.log(TAG, "url:" + videoUrl);
                DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(videoUrl);
                if (downloadFileInfo != null) {
                    LogUtils.log(TAG, "downloadFileInfo:" + new Gson().toJson(downloadFileInfo));
                    if (FileDownloadManager.Companion.isDownloadComplete(downloadFileInfo)) {
                        videoCacheDirectoryChapterEntity.addSubItem(new VideoCacheCompleteDirectoryContentEntity(directoryContentItemBean));
                    }
                } else {
                    LogUtils.log(TAG, "空");
                }
            }
            mItemEntityList.add(videoCacheDirectoryChapterEntity);
        }
        // Expanding every chapter once the list is built shows all videos without a tap.
        mAdapter.expandAll();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true at the first chapter video whose download is complete. It returns false for a
     * chapter with no videos or none finished, and initializeData uses it to drop chapters that
     * would be empty.
     */
    private boolean isHaveDownloadCompleteVideo(VideoCacheDirectory videoCacheDirectoryEntity) {
        for (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean directoryContentItemBean : videoCacheDirectoryEntity.getSubDirectoryBean().getChapterCourse()) {
            String videoUrl = directoryContentItemBean.getCourseurl();
            DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(videoUrl);
            if (downloadFileInfo != null && FileDownloadManager.Companion.isDownloadComplete(downloadFileInfo)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClickItem(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean directoryContentItemBean) {
        // Looks up the download record by the video URL to get the local file path, then opens the
        // player page with that path and the video title.
        String videoUrl = directoryContentItemBean.getCourseurl();
        String videoName = directoryContentItemBean.getTitle();
        DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(videoUrl);
        LogUtils.log("视频本地地址:" + downloadFileInfo.getFilePath());
        RouterUtil.Companion.toPlayLocalVideo(downloadFileInfo.getFilePath(), videoName);
    }

    @Override
    public void selectItem() {
        // 判断是否有选中项
        boolean haveSelectedItem = false;
        for (MultiItemEntity itemEntity : mItemEntityList) {
            if (!(itemEntity instanceof VideoCacheCompleteDirectoryContentEntity)) {
                continue;
            }
            if (((VideoCacheCompleteDirectoryContentEntity) itemEntity).getSelected()) {
                confirmDeleteTV.setClickable(true);
                confirmDeleteTV.setTextColor(ContextCompat.getColor(this, R.color.color_e8320d));
                haveSelectedItem = true;
                break;
            }
        }
        if (!haveSelectedItem) {
            confirmDeleteTV.setClickable(false);
            confirmDeleteTV.setTextColor(ContextCompat.getColor(this, R.color.color_a4a9b2));
        }
    }

    @Override
    public void onDeleteItem(MultiItemEntity multiItemEntity) {
        // For one content entry, in order: drop it from the list, delete its downloaded file by
        // URL, and delete the first cached video record matching its video id. Once no cached
        // video remains for the course, the course record is deleted as well.
        removeChildItem(multiItemEntity);
        CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean item = (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean) ((VideoCacheCompleteDirectoryContentEntity) multiItemEntity).getBindData();
        FileDownloadManager.Companion.delete(item.getCourseurl(), null);
        List<VideoCacheCourseVideo> videoCacheCourseVideoList = CacheVideoDBManager.Companion.findCacheVideoByVideoId(MasterUser.userId(),item.getVideoId());
        if (videoCacheCourseVideoList != null && videoCacheCourseVideoList.size() != 0) {
            CacheVideoDBManager.Companion.deleteCacheVideoEntity(videoCacheCourseVideoList.get(0));
        }
        List<VideoCacheCourseVideo> cacheCourseVideoList = CacheVideoDBManager.Companion.findCacheVideoByCourseId(MasterUser.userId(),mCourseId);
        if (cacheCourseVideoList == null || cacheCourseVideoList.size() == 0) {
            VideoCacheCourse videoCacheCourse = CacheVideoDBManager.Companion.videoCacheCourse(MasterUser.userId(), mCourseId);
            if (videoCacheCourse != null) {
                CacheVideoDBManager.Companion.deleteVideoCacheCourseEntity(videoCacheCourse);
            }
        }

        // 删除空节点
        Iterator<MultiItemEntity> itemEntityIterator = mItemEntityList.iterator();
        // Chapters whose sub-item list is now empty are removed through the iterator, which avoids
        // the exception a for-each removal would raise.
        while (itemEntityIterator.hasNext()) {
            MultiItemEntity itemEntity = itemEntityIterator.next();
            if (!(itemEntity instanceof IExpandable)) {
                continue;
            }
            if (((IExpandable) itemEntity).getSubItems().size() == 0) {
                itemEntityIterator.remove();
            }
        }

        mAdapter.notifyDataSetChanged();
        // 发送下载完成移除的通知事件
        BusProvider.postSimpleStickyEvent(2097153);

        // An empty list means every video shown on this page was deleted, so the page closes.
        if (mItemEntityList.size() == 0) {
            finish();
        }
    }

    private void removeChildItem(MultiItemEntity needDeleteItem) {
        // A match in the flat list is removed through the adapter; otherwise removeFromParent
        // searches chapter sub-item lists for the entry.
        int needDeleteParent = mItemEntityList.indexOf(needDeleteItem);
        if (needDeleteParent >= 0) {
            mAdapter.remove(needDeleteParent);
        } else {
            removeFromParent(mItemEntityList, needDeleteItem);
        }
    }

    /**
     * Depth-first search. At each level it removes the entry from the list holding it and returns;
     * otherwise it recurses into every expandable child. A null or empty list ends that branch.
     */
    private void removeFromParent(List<MultiItemEntity> itemEntityList, MultiItemEntity removeItem) {
        if (itemEntityList == null || itemEntityList.isEmpty()) {
            return;
        }
        if (itemEntityList.contains(removeItem)) {
            itemEntityList.remove(removeItem);
            return;
        }
        // 递归搜索子类是否有可能存在
        for (MultiItemEntity itemEntity : itemEntityList) {
            if (!(itemEntity instanceof IExpandable)) {
                continue;
            }
            removeFromParent(((IExpandable) itemEntity).getSubItems(), removeItem);
        }
    }
}
