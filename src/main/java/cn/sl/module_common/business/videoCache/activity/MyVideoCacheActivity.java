/*
 * Shows the user's cached course videos. On setup it registers for bus events, wires the list
 * adapter and the click listeners, then loads from the cache database. initializeData uses the
 * download manager's status to count videos still downloading against finished ones, shows a
 * banner for those in progress, and groups each course's finished videos into
 * mCacheCompleteEntityList, which the adapter renders. A manage mode lets the user select courses
 * and delete them, either one item through the adapter callback or every selected item after a
 * confirm dialog. Each deletion removes files and database rows, then refreshes the layout and the
 * storage line, and two bus message codes trigger a full reload.
 */
package cn.sl.module_common.business.videoCache.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourse;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_resource.dialog.CommonDialogFragment;
import cn.sl.module_common.R;
import cn.sl.module_common.R2;
import cn.sl.module_common.business.videoCache.adapter.MyVideoCacheCompleteCacheAdapter;
import cn.sl.module_common.business.videoCache.adapter.entity.CacheCompleteEntity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wlf.filedownloader.DownloadFileInfo;

import qiu.niorgai.StatusBarCompat;

/**
 * Opened through the router path below; it stays registered on the event bus from setupLayoutView
 * until onDestroy.
 */
@Route(path = "/moduleCommon/MyVideoCache/Activity")
public class MyVideoCacheActivity extends EkuBaseActivity {

    private static final String TAG = "MyVideoCacheActivity";

    @BindView(R2.id.backIV)
    ImageView backIV;
    @BindView(R2.id.managerTV)
    TextView managerTV;
    @BindView(R2.id.noDataTV)
    TextView noDataTV;
    @BindView(R2.id.cachingVideoNumTV)
    TextView cachingVideoNumTV;
    @BindView(R2.id.showDetailTV)
    TextView showDetailTV;
    @BindView(R2.id.cachedVideoRV)
    RecyclerView cachedVideoRV;
    @BindView(R2.id.dataLayout)
    LinearLayout dataLayout;
    @BindView(R2.id.cachingVideoLayout)
    View cachingVideoLayout;
    @BindView(R2.id.alreadyCachedVideoLayout)
    View alreadyCachedVideoLayout;
    @BindView(R2.id.localStorageStateTV)
    TextView localStorageStateTV;
    @BindView(R2.id.cancelManagerTV)
    TextView cancelManagerTV;
    @BindView(R2.id.cancelSelectAllTV)
    TextView cancelSelectAllTV;
    @BindView(R2.id.selectAllTV)
    TextView selectAllTV;
    @BindView(R2.id.confirmDeleteTV)
    TextView confirmDeleteTV;
    @BindView(R2.id.editLayout)
    LinearLayout editLayout;

    /**
     * Created in initViews with mCacheCompleteEntityList; every change to that list in this class
     * is followed by notifyDataSetChanged.
     */
    private MyVideoCacheCompleteCacheAdapter mMyVideoCacheCompleteCacheAdapter;

    /**
     * Rebuilt on each updateSDCardStatus call so that getAvailableSize reads current figures;
     * getAvailableSize dereferences it, so it must be set first.
     */
    private StatFs statFs;
    /**
     * Read once when the activity object is constructed and compared with state in
     * getAvailableSize, so a mount change after that is not seen.
     */
    private String sdcard = Environment.getExternalStorageState();
    private String state = Environment.MEDIA_MOUNTED;

    /**
     * Holds one entry per course that has at least one finished video; the selection flags used by
     * manage mode live on these entries.
     */
    private List<CacheCompleteEntity> mCacheCompleteEntityList = new ArrayList<>();

    @Override
    public void beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_my_video_cache;
    }

    /**
     * initViews must run before initializeData, because initializeData calls enableItemSelect and
     * notifyDataSetChanged on the adapter created in initViews.
     */
    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        BusProvider.register(this);
        initViews();
        bindListeners();
        initializeData();
    }

    @SuppressLint("DefaultLocale")
    private void initViews() {
        mMyVideoCacheCompleteCacheAdapter = new MyVideoCacheCompleteCacheAdapter(this, mCacheCompleteEntityList);
        cachedVideoRV.setAdapter(mMyVideoCacheCompleteCacheAdapter);
        cachedVideoRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyVideoCacheCompleteCacheAdapter.setDownloadCallbackListener(new MyVideoCacheCompleteCacheAdapter.DownloadCallbackListener() {
            @Override
            public void onDeleteItem(int position) {
                // 课程下仍有下载中的视频时保留课程记录
                List<VideoCacheCourseVideo> downloadingVideoList = CacheVideoDBManager.Companion.findDownloadingCacheVideoByCourseId(MasterUser.userId(), mCacheCompleteEntityList.get(position).getVideoCacheCourse().getCourseId());
                if (downloadingVideoList == null || downloadingVideoList.size() == 0) {
                    CacheVideoDBManager.Companion.deleteVideoCacheCourseEntity(mCacheCompleteEntityList.get(position).getVideoCacheCourse());
                }
                for (VideoCacheCourseVideo video : mCacheCompleteEntityList.get(position).getCacheCourseVideoList()) {
                    FileDownloadManager.Companion.delete(video.getVideoUrl(), null);
                    CacheVideoDBManager.Companion.deleteCacheVideoEntity(video);
                }

                // The entry is removed before notifying, so the adapter redraws without it; the
                // storage line and empty-state layout are then recomputed.
                mCacheCompleteEntityList.remove(position);
                mMyVideoCacheCompleteCacheAdapter.notifyDataSetChanged();

                updateSDCardStatus();

                handleShowLayout();
            }

            @Override
            public void onSelectedItem() {
                boolean haveSelectedItem = false;
                for (CacheCompleteEntity entity : mCacheCompleteEntityList) {
                    if (entity.isSelected()) {
                        haveSelectedItem = true;
                        confirmDeleteTV.setClickable(true);
                        confirmDeleteTV.setTextColor(ContextCompat.getColor(MyVideoCacheActivity.this, R.color.color_e8320d));
                        break;
                    }
                }
                if (!haveSelectedItem) {
                    confirmDeleteTV.setClickable(false);
                    confirmDeleteTV.setTextColor(ContextCompat.getColor(MyVideoCacheActivity.this, R.color.color_a4a9b2));
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void initializeData() {
        // 从DB中加载
        mCacheCompleteEntityList.clear();
        List<VideoCacheCourseVideo> cacheVideoList = CacheVideoDBManager.Companion.cacheVideoList(MasterUser.userId());
        // With no cached rows for the user, only the no-data text and the storage line stay
        // visible, and the method returns before any counting.
        if (cacheVideoList == null || cacheVideoList.size() == 0) {
            dataLayout.setVisibility(View.GONE);
            noDataTV.setVisibility(View.VISIBLE);
            managerTV.setVisibility(View.GONE);
            cancelManagerTV.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            // 更新空间状态显示
            updateSDCardStatus();
            return;
        }
        dataLayout.setVisibility(View.VISIBLE);
        noDataTV.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        LogUtils.log(TAG, "正在缓存额额数据:" + new Gson().toJson(cacheVideoList));
        // Only videos the download manager knows are counted; a null fileInfo counts in neither
        // total. Example: three rows where one is finished, one is in progress and one is unknown
        // give cachingNum 1 and cachedNum 1.
        int cachingNum = 0;
        int cachedNum = 0;
        for (VideoCacheCourseVideo courseVideo : cacheVideoList) {
            DownloadFileInfo fileInfo = FileDownloadManager.Companion.downloadFileInfo(courseVideo.getVideoUrl());
            if (fileInfo != null) {
                if (fileInfo.getStatus() != 5) { // 5 代表下载完成
                    ++cachingNum;
                } else {
                    ++cachedNum;
                }
            }
        }

        if (cachingNum != 0) {
            cachingVideoLayout.setVisibility(View.VISIBLE);
            cachingVideoNumTV.setText(String.format("正在缓存%d个视频课程...", cachingNum));
        } else {
            cachingVideoLayout.setVisibility(View.GONE);
        }

        // With nothing finished, the completed section and manage controls are hidden and the list
        // stays empty from the clear above.
        if (cachedNum == 0) {
            alreadyCachedVideoLayout.setVisibility(View.GONE);
            managerTV.setVisibility(View.GONE);
            cancelManagerTV.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
        } else {
            // A reload always leaves manage mode: managerTV is shown, the edit bar is hidden and
            // item selection is turned off.
            alreadyCachedVideoLayout.setVisibility(View.VISIBLE);
            managerTV.setVisibility(View.VISIBLE);
            cancelManagerTV.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            mMyVideoCacheCompleteCacheAdapter.enableItemSelect(false);
            List<VideoCacheCourse> cacheCourseList = CacheVideoDBManager.Companion.videoCacheCourseList(MasterUser.userId());
            // Courses whose finished-video query returns null or empty get no entry, so each entry
            // has a non-empty video list.
            for (VideoCacheCourse course : cacheCourseList) {
                List<VideoCacheCourseVideo> completeVideoList = CacheVideoDBManager.Companion.findDownloadCompleteCacheVideoByCourseId(MasterUser.userId(), course.getCourseId());
                if (completeVideoList != null && completeVideoList.size() != 0) {
                    CacheCompleteEntity entity = new CacheCompleteEntity();
                    entity.setVideoCacheCourse(course);
                    entity.setCacheCourseVideoList(completeVideoList);
                    mCacheCompleteEntityList.add(entity);
                }
            }
            mMyVideoCacheCompleteCacheAdapter.notifyDataSetChanged();
        }
        // 更新空间状态显示
        updateSDCardStatus();
    }

    /**
     * getAvailableSize returns decimal megabytes, so dividing by 1000 gives gigabytes; e.g. 2048
     * becomes 2.048G. Under 1000 MB, including the -1 returned when storage is not mounted, the
     * text turns red.
     */
    private void updateSDCardStatus() {
        statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdSize = getAvailableSize();
        if (sdSize / 1000 < 1) {
            localStorageStateTV.setTextColor(ContextCompat.getColor(this, R.color.color_e8320d));
        } else {
            localStorageStateTV.setTextColor(ContextCompat.getColor(this, R.color.color_70788c));
        }
        // TextUtils.isEmpty treats both null and "" as empty, and in that case the cached total
        // falls back to "0K".
        if (!TextUtils.isEmpty(FileDownloadManager.totalCacheVideoSize())) {
            localStorageStateTV.setText(String.format("共缓存%s/可用空间剩余%sG", FileDownloadManager.totalCacheVideoSize(), StringUtil.format5(sdSize / 1000)));
        } else {
            localStorageStateTV.setText(String.format("共缓存%s/可用空间剩余%sG", "0K", StringUtil.format5(sdSize / 1000)));
        }
    }

    private void bindListeners() {
        backIV.setOnClickListener(view -> finish());
        cachingVideoLayout.setOnClickListener(view -> RouterUtil.Companion.toVideoCachingListActivity());
        // Entering manage mode is skipped only when the database has no cached rows and the list
        // is empty. Otherwise it shows the edit bar, resets every selection and starts with delete
        // disabled until onSelectedItem or select-all enables it.
        managerTV.setOnClickListener(view -> {
            List<VideoCacheCourseVideo> cacheVideoList = CacheVideoDBManager.Companion.cacheVideoList(MasterUser.userId());
            if (cacheVideoList == null || cacheVideoList.size() == 0) {
                if (mCacheCompleteEntityList.size() == 0) {
                    return;
                }
            }
            managerTV.setVisibility(View.GONE);
            cancelManagerTV.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            selectAllTV.setVisibility(View.VISIBLE);
            cancelSelectAllTV.setVisibility(View.GONE);
            confirmDeleteTV.setClickable(false);
            confirmDeleteTV.setTextColor(ContextCompat.getColor(this, R.color.color_a4a9b2));
            for (CacheCompleteEntity entity : mCacheCompleteEntityList) {
                entity.setSelected(false);
            }
            mMyVideoCacheCompleteCacheAdapter.enableItemSelect(true);
        });
        // Leaving manage mode clears every selection flag, so the next entry starts clean.
        cancelManagerTV.setOnClickListener(view -> {
            managerTV.setVisibility(View.VISIBLE);
            cancelManagerTV.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            for (CacheCompleteEntity entity : mCacheCompleteEntityList) {
                entity.setSelected(false);
            }
            mMyVideoCacheCompleteCacheAdapter.enableItemSelect(false);
        });
        // Delete is enabled only if there is something to select; select-all then swaps to its
        // cancel button.
        selectAllTV.setOnClickListener(view -> {
            for (CacheCompleteEntity entity : mCacheCompleteEntityList) {
                entity.setSelected(true);
            }
            if (!mCacheCompleteEntityList.isEmpty()) {
                confirmDeleteTV.setClickable(true);
                confirmDeleteTV.setTextColor(ContextCompat.getColor(this, R.color.color_e8320d));
            }
            mMyVideoCacheCompleteCacheAdapter.notifyDataSetChanged();

            selectAllTV.setVisibility(View.GONE);
            cancelSelectAllTV.setVisibility(View.VISIBLE);
        });
        cancelSelectAllTV.setOnClickListener(view -> {
            for (CacheCompleteEntity entity : mCacheCompleteEntityList) {
                entity.setSelected(false);
            }
            mMyVideoCacheCompleteCacheAdapter.notifyDataSetChanged();
            selectAllTV.setVisibility(View.VISIBLE);
            cancelSelectAllTV.setVisibility(View.GONE);
        });
        // Nothing is deleted until the user confirms in the dialog.
        confirmDeleteTV.setOnClickListener(view -> {

            CommonDialogFragment confirmDialog = CommonDialogFragment.newInstance("确认删除?", "确认删除全部已选中的缓存视频", "取消", "确认删除");
            confirmDialog.setOnDialogClickConfirmListener(() -> {
                // The iterator's remove lets selected entries drop out while looping without a
                // ConcurrentModificationException. Each selected course gets the same file,
                // video-row and conditional course-row deletion as onDeleteItem.
                Iterator entityIterator = mCacheCompleteEntityList.iterator();
                while (entityIterator.hasNext()) {
                    CacheCompleteEntity entity = (CacheCompleteEntity) entityIterator.next();
                    if (entity.isSelected()) {
                        // 课程下仍有下载中的视频时保留课程记录
                        List<VideoCacheCourseVideo> downloadingVideoList = CacheVideoDBManager.Companion.findDownloadingCacheVideoByCourseId(MasterUser.userId(), entity.getVideoCacheCourse().getCourseId());
                        if (downloadingVideoList == null || downloadingVideoList.size() == 0) {
                            CacheVideoDBManager.Companion.deleteVideoCacheCourseEntity(entity.getVideoCacheCourse());
                        }
                        for (VideoCacheCourseVideo video : entity.getCacheCourseVideoList()) {
                            FileDownloadManager.Companion.delete(video.getVideoUrl(), null);
                            CacheVideoDBManager.Companion.deleteCacheVideoEntity(video);
                        }
                        entityIterator.remove();
                    }
                }
                mMyVideoCacheCompleteCacheAdapter.notifyDataSetChanged();
                handleShowLayout();
                updateSDCardStatus();

            });
            confirmDialog.show(getSupportFragmentManager(), "confirmDialog");

        });
    }

    /**
     * Delivered on the main thread because initializeData touches views; either of the two codes
     * triggers a full reload from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMessageEvent(BusMessageEvent messageEvent) {
        if (messageEvent.getMessageCode() == 8192 ||
                messageEvent.getMessageCode() == 2097153) {
            LogUtils.log(TAG, "收到刷新通知");
            initializeData();
        }
    }

    /**
     * The no-data state is shown only when the database has no cached rows and the list is empty.
     * Otherwise the data layout is shown, and the manage controls are left as they are.
     */
    private void handleShowLayout() {
        List<VideoCacheCourseVideo> cacheVideoList = CacheVideoDBManager.Companion.cacheVideoList(MasterUser.userId());
        if (cacheVideoList == null || cacheVideoList.size() == 0) {
            if (mCacheCompleteEntityList.size() == 0) {
                // 已缓存为0 并且全选移除了所有视频类别的item 也视为删除了所有
                dataLayout.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                cancelManagerTV.setVisibility(View.GONE);
                managerTV.setVisibility(View.GONE);
                return;
            }
        }
        dataLayout.setVisibility(View.VISIBLE);
        noDataTV.setVisibility(View.GONE);
    }

    /**
     * The cast to long before multiplying prevents int overflow: 4096 × 600000 = 2457600000
     * exceeds the int maximum of 2147483647. Dividing by 1000 twice yields decimal megabytes, and
     * -1 means the storage is not mounted.
     */
    private long getAvailableSize() {
        if (sdcard.equals(state)) {
            long availableBytes = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();

            return availableBytes / 1000 / 1000;
        } else {
            return -1;
        }
    }

    /**
     * Matches BusProvider.register in setupLayoutView so that bus events stop reaching a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unRegister(this);
    }
}
