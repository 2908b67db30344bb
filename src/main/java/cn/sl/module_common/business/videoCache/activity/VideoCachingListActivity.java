/*
 * Lists the current user's course videos that are still being cached, grouped by course in a
 * RecyclerView. It lets the user start or pause one video, start or pause all of them, and, in
 * manage mode, select and delete pending videos. setupLayoutView builds the views and adapter
 * callbacks, binds the button listeners, and then loads data from the cache database into
 * mCachingEntityList. The adapter holds that same list, so every change to it here is followed by
 * notifyDataSetChanged. The isInSelectMode flag keeps the all-start/all-pause toggle from
 * reappearing while the edit bar is shown. Deletions update the database and post an event-bus
 * code so other screens can refresh.
 */
package cn.sl.module_common.business.videoCache.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourse;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.GlobalUtil;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_resource.dialog.CommonDialogFragment;
import cn.sl.module_common.R;
import cn.sl.module_common.business.videoCache.adapter.CachingAdapter;
import cn.sl.module_common.business.videoCache.adapter.entity.CachingEntity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import qiu.niorgai.StatusBarCompat;

/**
 * 正在缓存列表
 */
@Route(path = "/moduleCommon/VideoCachingList/Activity")
public class VideoCachingListActivity extends EkuBaseActivity {
    /**
     * Log tag for every LogUtils call in this class.
     */
    static final String TAG = "VideoCachingListActivity";
    private ImageView mBackIV;
    TextView mManagerTV;
    TextView mCancelManagerTV;
    View mAllStartTV;
    View mAllPauseTV;
    RecyclerView mCachingRV;
    CachingAdapter mCachingAdapter;
    /**
     * The adapter is given this same list instance in initView, and the coursePosition values it
     * reports are indexes into it. Mutate it only on the main thread, and notify the adapter
     * afterwards.
     */
    List<CachingEntity> mCachingEntityList = new ArrayList<>();
    View mNoDataTV;
    LinearLayout mEditLayout;
    private TextView mSelectAllTV;
    TextView mConfirmDeleteTV;
    private View mCancelSelectAllTV;
    /**
     * 是否在选择模式中
     */
    private boolean isInSelectMode = false;

    @Override
    public void beforeOnSetContentView() {
        // Light status-bar mode is paired with the white status-bar colour set on the next line.
        StatusBarUtil.StatusBarLightMode(this, true);
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_video_caching;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        // The order matters: initView creates the adapter that initializeData notifies, and the
        // views the listeners are bound to must be found first.
        initView();
        bindListeners();
        initializeData();
    }

    private void initView() {
        mBackIV = findViewById(R.id.backIV);
        mManagerTV = findViewById(R.id.managerTV);
        mCachingRV = findViewById(R.id.cachingRV);
        mAllStartTV = findViewById(R.id.allStartTV);
        mAllPauseTV = findViewById(R.id.allPauseTV);
        mCancelManagerTV = findViewById(R.id.cancelManagerTV);
        mEditLayout = findViewById(R.id.editLayout);
        mSelectAllTV = findViewById(R.id.selectAllTV);
        mConfirmDeleteTV = findViewById(R.id.confirmDeleteTV);
        mCancelSelectAllTV = findViewById(R.id.cancelSelectAllTV);
        mNoDataTV = findViewById(R.id.noDataTV);

        mCachingRV.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // The adapter shares mCachingEntityList rather than copying it, so later removals here are
        // what it renders.
        mCachingAdapter = new CachingAdapter(this, mCachingEntityList);
        mCachingRV.setAdapter(mCachingAdapter);

        mCachingAdapter.setDownloadCallbackListener(new CachingAdapter.DownloadCallbackListener() {
            @Override
            public void onClickItem(String url) {
                // Gets the downloader's record for this URL. A null record, or any status other
                // than 4, takes the start branch.
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFile(url);
                // 4: 正在下载
                if (downloadFileInfo != null && downloadFileInfo.getStatus() == 4) {
                    // 说明是正在下载，则暂停
                    FileDownloadManager.Companion.pause(url);
                } else {
                    //开始下载
                    if (!NetworkStateUtil.isAvailable(VideoCachingListActivity.this)) {
                        // With no network the method returns before the delayed button refresh, so
                        // the toggle is left unchanged.
                        UIUtil.showToast(VideoCachingListActivity.this, "没有网络，请检查网络后重试");
                        return;
                    } else if (NetworkStateUtil.is4G(VideoCachingListActivity.this) ){
                        // On mobile data a download starts at once only if non-Wi-Fi downloading
                        // is already allowed; otherwise a confirmation dialog decides.
                        if (MasterUser.getAllowInNotWifiDownload()) {
                            FileDownloadManager.Companion.startDownload(url, MasterUser.userId());
                        } else {
                            CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance("确认缓存?", "当前正在使用非WIFi网络，缓存视频可能会产生较高的流量费用", "取消", "确认缓存");
                            commonDialogFragment.setOnDialogClickConfirmListener(() -> {
                                // On confirm, the app-wide non-Wi-Fi permission is set before the
                                // download starts. Because of the return below, no delayed button
                                // refresh is scheduled on this path.
                                GlobalUtil.INSTANCE.setAllowDownloadInNotWifiForRunningApp(true);
                                FileDownloadManager.Companion.startDownload(url, MasterUser.userId());
                            });
                            commonDialogFragment.show(getSupportFragmentManager(),"itemNotiDialog");
                            return;
                        }
                    } else {
                        FileDownloadManager.Companion.startDownload(url, MasterUser.userId());
                    }
                }
                // The 100 ms delay gives the downloader time to change the task status before
                // handleShowStartOrPauseBtn reads it to choose between all-start and all-pause.
                new Handler().postDelayed(() -> handleShowStartOrPauseBtn(), 100);
            }

            @Override
            public void onDownloadComplete(int coursePosition, int videoPosition) {
                // Both log lines index mCachingEntityList with coursePosition, so an out-of-range
                // position from the adapter throws here before anything is removed.
                LogUtils.log(TAG,"coursePosition:" + coursePosition + "| videoPosition:" + videoPosition + "|getVideoDataList size:" + mCachingEntityList.get(coursePosition).getVideoDataList().size());
                LogUtils.log(TAG,new Gson().toJson(mCachingEntityList.get(coursePosition).getVideoDataList()));

                // 更新列表 移除该数据
                if (videoPosition >= 0) {
                    // A negative videoPosition skips the removal but still runs the empty-course
                    // check. For example, a course holding two pending videos keeps one after the
                    // first completes; when the second completes the list is empty and the course
                    // is removed below.
                    mCachingEntityList.get(coursePosition).getVideoDataList().remove(videoPosition);
                }
                if (mCachingEntityList.get(coursePosition).getVideoDataList().size() == 0) {
                    mCachingEntityList.remove(coursePosition);
                }
                // Completion only drops the row from this list. Nothing here touches the database
                // or posts an event.
                mCachingAdapter.notifyDataSetChanged();

                // There is no else branch here, so when rows remain, the visibility set earlier is
                // kept.
                if (mCachingEntityList.size() == 0) {//没有在缓存的数据的时候，不显示任何东西
                    mNoDataTV.setVisibility(View.VISIBLE);
                    mCachingRV.setVisibility(View.GONE);

                    mAllPauseTV.setVisibility(View.GONE);
                    mAllStartTV.setVisibility(View.GONE);

                    mManagerTV.setVisibility(View.GONE);
                    mCancelManagerTV.setVisibility(View.GONE);
                    mEditLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDeleteItem(int coursePosition, int videoPosition) {
                // 清空数据
                VideoCacheCourseVideo cacheCourseVideo = mCachingEntityList.get(coursePosition).getVideoDataList().get(videoPosition);
                CacheVideoDBManager.Companion.deleteCacheVideoEntity(cacheCourseVideo);
                mCachingEntityList.get(coursePosition).getVideoDataList().remove(videoPosition);
                // 如果该课程下没有下载视频了，则移除该课程; 否则只更新当前课程
                if (mCachingEntityList.get(coursePosition).getVideoDataList().size() == 0) {
                    // 删除该课程
                    List<VideoCacheCourseVideo> videoDataList = CacheVideoDBManager.Companion.findDownloadCompleteCacheVideoByCourseId(MasterUser.userId(), mCachingEntityList.get(coursePosition).getCourseData().getCourseId());
                    if (videoDataList == null || videoDataList.size() == 0) {
                        // 说明下载视频里也没有该课程下的视频，则删除该课程
                        CacheVideoDBManager.Companion.deleteVideoCacheCourseEntity(mCachingEntityList.get(coursePosition).getCourseData());
                    }
                    mCachingEntityList.remove(coursePosition);

                }
                // 更新 RV
                mCachingAdapter.notifyDataSetChanged();

                // Unlike onDownloadComplete, this also restores the list and hides the empty view
                // when courses remain.
                if (mCachingEntityList.size() == 0) {//没有在缓存的数据的时候，不显示任何东西
                    mNoDataTV.setVisibility(View.VISIBLE);
                    mCachingRV.setVisibility(View.GONE);

                    mAllPauseTV.setVisibility(View.GONE);
                    mAllStartTV.setVisibility(View.GONE);

                    mManagerTV.setVisibility(View.GONE);
                    mCancelManagerTV.setVisibility(View.GONE);
                    mEditLayout.setVisibility(View.GONE);
                } else {
                    mNoDataTV.setVisibility(View.GONE);
                    mCachingRV.setVisibility(View.VISIBLE);
                }
                // 更新下载完成列表
                BusProvider.postSimpleStickyEvent(2097153);
                BusProvider.postSimpleEvent(2097153);
            }

            @Override
            public void onSelectedItem() {
                // Scans for at least one selected video. The labelled break leaves both loops at
                // the first hit and turns the delete button red and clickable.
                boolean isSelectedLeastOne = false;
                Loop:
                for (CachingEntity cachingEntity : mCachingEntityList) {
                    for (VideoCacheCourseVideo videoCacheCourseVideo : cachingEntity.getVideoDataList()) {
                        if (videoCacheCourseVideo.isSelected()) {
                            isSelectedLeastOne = true;
                            mConfirmDeleteTV.setClickable(true);
                            mConfirmDeleteTV.setTextColor(ContextCompat.getColor(VideoCachingListActivity.this, R.color.color_e8320d));
                            break Loop;
                        }
                    }
                }
                // When nothing is selected, the delete button is greyed out and made unclickable,
                // so the confirm dialog cannot open.
                if (!isSelectedLeastOne) {
                    mConfirmDeleteTV.setClickable(false);
                    mConfirmDeleteTV.setTextColor(ContextCompat.getColor(VideoCachingListActivity.this, R.color.color_a4a9b2));
                }
            }
        });
    }

    private void initializeData() {
        // Starts from every course record of the user. Each one is kept only if it still has
        // downloading videos, so courses whose videos are all complete do not appear.
        List<VideoCacheCourse> videoCacheCourseList = CacheVideoDBManager.Companion.videoCacheCourseList(MasterUser.userId());
        LogUtils.log(TAG,new Gson().toJson(videoCacheCourseList));
        for(int i = 0;i < videoCacheCourseList.size();i++) {
            VideoCacheCourse videoCacheCourse = videoCacheCourseList.get(i);
            int courseId = videoCacheCourse.getCourseId();
            List<VideoCacheCourseVideo> videoDataListWithCourseId = CacheVideoDBManager.Companion.findDownloadingCacheVideoByCourseId(MasterUser.userId(), courseId);
            // A null or empty result skips the course without creating a CachingEntity. Every
            // entity in the list therefore starts with at least one video.
            if (videoDataListWithCourseId == null || videoDataListWithCourseId.size() == 0) continue;
            CachingEntity cachingEntity = new CachingEntity();
            cachingEntity.setCourseData(videoCacheCourse);
            cachingEntity.setVideoDataList(videoDataListWithCourseId);
            mCachingEntityList.add(cachingEntity);
        }
        // The list is filled after the adapter is attached, so this notify is what makes the rows
        // appear.
        mCachingAdapter.notifyDataSetChanged();
        if (mCachingEntityList.size() == 0) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mCachingRV.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mCachingRV.setVisibility(View.VISIBLE);
        }
        // Sets the initial all-start/all-pause state from the downloader's current task statuses.
        handleShowStartOrPauseBtn();
    }

    private void bindListeners() {
        RxUtil.RxClick(mBackIV,this).subscribe(unit -> {
            finish();
        });
        // 管理按钮
        RxUtil.RxClick(mManagerTV,this).subscribe(unit -> {
            // Entering manage mode hides both toggles and shows the edit bar with "select all".
            // Earlier selections are cleared so the delete state starts empty.
            mManagerTV.setVisibility(View.GONE);
            mCancelManagerTV.setVisibility(View.VISIBLE);
            mAllStartTV.setVisibility(View.GONE);
            mAllPauseTV.setVisibility(View.GONE);
            mEditLayout.setVisibility(View.VISIBLE);
            mSelectAllTV.setVisibility(View.VISIBLE);
            mCancelSelectAllTV.setVisibility(View.GONE);
            for (CachingEntity cachingEntity : mCachingEntityList) {
                for (VideoCacheCourseVideo videoCacheCourseVideo : cachingEntity.getVideoDataList()) {
                    videoCacheCourseVideo.setSelected(false);
                }
            }
            mCachingAdapter.enableItemSelect(true);
            mConfirmDeleteTV.setClickable(false);
            mConfirmDeleteTV.setTextColor(ContextCompat.getColor(VideoCachingListActivity.this, R.color.color_a4a9b2));

            // Setting the flag makes any handleShowStartOrPauseBtn call still pending from an
            // earlier 100 ms post return early, so the toggles stay hidden behind the edit bar.
            isInSelectMode = true;
        });
        RxUtil.RxClick(mCancelManagerTV,this).subscribe(unit -> {
            mManagerTV.setVisibility(View.VISIBLE);
            mCancelManagerTV.setVisibility(View.GONE);
            // Both toggles are hidden here. The delayed handleShowStartOrPauseBtn below shows the
            // correct one only after isInSelectMode has been cleared.
            mAllStartTV.setVisibility(View.GONE);
            mAllPauseTV.setVisibility(View.GONE);
            mEditLayout.setVisibility(View.GONE);

            for (CachingEntity cachingEntity : mCachingEntityList) {
                for (VideoCacheCourseVideo videoCacheCourseVideo : cachingEntity.getVideoDataList()) {
                    videoCacheCourseVideo.setSelected(false);
                }
            }
            mCachingAdapter.enableItemSelect(false);

            isInSelectMode = false;

            new Handler().postDelayed(() -> handleShowStartOrPauseBtn(), 100);
        });
        // 删除
        RxUtil.RxClick(mConfirmDeleteTV,this).subscribe(aVoid -> {
            CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance("确认删除?", "确认删除全部已选中正在缓存的视频", "取消", "确认删除");
            commonDialogFragment.setOnDialogClickConfirmListener(() -> {
                // 操作删除
                Iterator<CachingEntity> mCachingEntityIterator = mCachingEntityList.iterator();

                while (mCachingEntityIterator.hasNext()) {
                    CachingEntity cachingEntity = mCachingEntityIterator.next();
                    Iterator<VideoCacheCourseVideo> videoCacheCourseVideoListIterator = cachingEntity.getVideoDataList().iterator();
                    while (videoCacheCourseVideoListIterator.hasNext()) {
                        VideoCacheCourseVideo videoCacheCourseVideo = videoCacheCourseVideoListIterator.next();
                        if (videoCacheCourseVideo.isSelected()) {
                            FileDownloadManager.Companion.delete(videoCacheCourseVideo.getVideoUrl(),null);
                            CacheVideoDBManager.Companion.deleteCacheVideoEntity(videoCacheCourseVideo);
                            videoCacheCourseVideoListIterator.remove();
                        }
                    }
                }

                // 移除被清空的课程
                Iterator<CachingEntity> mCachingEntityIteratorRemove = mCachingEntityList.iterator();

                while (mCachingEntityIteratorRemove.hasNext()) {
                    CachingEntity cachingEntity = mCachingEntityIteratorRemove.next();
                    if (cachingEntity.getVideoDataList().size() == 0) {
                        List<VideoCacheCourseVideo> videoDataList = CacheVideoDBManager.Companion.findDownloadCompleteCacheVideoByCourseId(MasterUser.userId(), cachingEntity.getCourseData().getCourseId());
                        if (videoDataList == null || videoDataList.size() == 0) {
                            // 说明下载视频里也没有该课程下的视频，则删除该课程
                            CacheVideoDBManager.Companion.deleteVideoCacheCourseEntity(cachingEntity.getCourseData());
                        }
                        mCachingEntityIteratorRemove.remove();
                    }
                }

                // The whole list is refreshed once after both passes rather than per removal.
                mCachingAdapter.notifyDataSetChanged();

                if (mCachingEntityList.size() == 0) {//没有在缓存的数据的时候，不显示任何东西
                    mNoDataTV.setVisibility(View.VISIBLE);
                    mCachingRV.setVisibility(View.GONE);

                    mAllPauseTV.setVisibility(View.GONE);
                    mAllStartTV.setVisibility(View.GONE);
                    // When rows remain, manage mode stays on: the edit bar and isInSelectMode are
                    // not reset here.
                    mEditLayout.setVisibility(View.GONE);

                    mManagerTV.setVisibility(View.GONE);
                    mCancelManagerTV.setVisibility(View.GONE);
                } else {
                    mNoDataTV.setVisibility(View.GONE);
                    mCachingRV.setVisibility(View.VISIBLE);
                }

                // 更新下载完成列表
                BusProvider.postSimpleStickyEvent(2097153);
            });
            commonDialogFragment.show(getSupportFragmentManager(),"confirmDialog");

        });
        // 全选
        RxUtil.RxClick(mSelectAllTV,this).subscribe(aVoid -> {
            // Marks every pending video as selected. The adapter is refreshed so the checkboxes
            // update, and delete is enabled.
            for (CachingEntity cachingEntity : mCachingEntityList) {
                for (VideoCacheCourseVideo videoCacheCourseVideo : cachingEntity.getVideoDataList()) {
                    videoCacheCourseVideo.setSelected(true);
                }
            }
            mCachingAdapter.notifyDataSetChanged();
            mSelectAllTV.setVisibility(View.GONE);
            mCancelSelectAllTV.setVisibility(View.VISIBLE);
            mConfirmDeleteTV.setClickable(true);
            mConfirmDeleteTV.setTextColor(ContextCompat.getColor(VideoCachingListActivity.this, R.color.color_e8320d));
        });
        // 取消全选
        RxUtil.RxClick(mCancelSelectAllTV,this).subscribe(aVoid -> {
            // Clears every selection and puts the delete button back into its grey, unclickable
            // state.
            for (CachingEntity cachingEntity : mCachingEntityList) {
                for (VideoCacheCourseVideo videoCacheCourseVideo : cachingEntity.getVideoDataList()) {
                    videoCacheCourseVideo.setSelected(false);
                }
            }
            mCachingAdapter.notifyDataSetChanged();
            mSelectAllTV.setVisibility(View.VISIBLE);
            mCancelSelectAllTV.setVisibility(View.GONE);
            mConfirmDeleteTV.setClickable(false);
            mConfirmDeleteTV.setTextColor(ContextCompat.getColor(VideoCachingListActivity.this, R.color.color_a4a9b2));
        });
        // 全部开始
        RxUtil.RxClick(mAllStartTV,this).subscribe(aVoid -> {
            LogUtils.log(TAG,"全部开始");

            // Only the mobile-data case is checked here; every other network state goes straight
            // to starting all tasks. The buttons switch before the tasks start.
            if (NetworkStateUtil.is4G(VideoCachingListActivity.this) ) {
                if (MasterUser.getAllowInNotWifiDownload()) {
                    mAllStartTV.setVisibility(View.GONE);
                    mAllPauseTV.setVisibility(View.VISIBLE);
                    allDownloadTaskStart();
                } else {
                    CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance("确认缓存?", "当前正在使用非WIFi网络，缓存视频可能会产生较高的流量费用", "取消", "确认缓存");
                    commonDialogFragment.setOnDialogClickConfirmListener(() -> {
                        mAllStartTV.setVisibility(View.GONE);
                        mAllPauseTV.setVisibility(View.VISIBLE);

                        // Confirming sets the app-wide non-Wi-Fi permission, which also lets later
                        // single-item starts on mobile data skip the dialog.
                        GlobalUtil.INSTANCE.setAllowDownloadInNotWifiForRunningApp(true);
                        allDownloadTaskStart();
                    });
                    commonDialogFragment.show(getSupportFragmentManager(),"allStartNotiDialog");
                    // The return leaves the toggle unchanged until the dialog is confirmed.
                    return;
                }
            } else {
                mAllStartTV.setVisibility(View.GONE);
                mAllPauseTV.setVisibility(View.VISIBLE);
                allDownloadTaskStart();
            }
        });
        // 全部暂停
        RxUtil.RxClick(mAllPauseTV,this).subscribe(aVoid -> {
            LogUtils.log(TAG,"全部开始");
            // The toggle is switched immediately rather than from the downloader's status.
            mAllStartTV.setVisibility(View.VISIBLE);
            mAllPauseTV.setVisibility(View.GONE);

            // All pausing goes through FileDownloadManager.pauseAll rather than looping over the
            // listed URLs.
            allDownloadTaskPause();
        });
    }

    /**
     * 开始所有的下载任务
     */
    private void allDownloadTaskStart() {
        for (CachingEntity cachingEntity : mCachingEntityList) {
            for (VideoCacheCourseVideo videoCacheCourseVideo : cachingEntity.getVideoDataList()) {
                // Videos with a blank URL are skipped. Each remaining video gets its own
                // startDownload call with the current user id.
                if (StringUtil.isNotBlank(videoCacheCourseVideo.getVideoUrl())) {
                    FileDownloadManager.Companion.startDownload(videoCacheCourseVideo.getVideoUrl(), MasterUser.userId());
                }
            }
        }
    }
    private void allDownloadTaskPause() {
        FileDownloadManager.Companion.pauseAll();
    }

    /**
     * 控制开始或者暂停按钮的显示
     */
    final void handleShowStartOrPauseBtn() {
        // Returning early in select mode leaves the toggles as manage mode set them, since they
        // must stay hidden behind the edit bar.
        if (isInSelectMode) return;// 防止处于选择模式出现问题
        boolean isHasDownloadTask = false;
        Loop:
        for (CachingEntity cachingEntity :mCachingEntityList) {
            for (VideoCacheCourseVideo videoCacheCourseVideo : cachingEntity.getVideoDataList()) {
                // A null record means the downloader has no task for this URL, and that video
                // counts as inactive.
                DownloadFileInfo mDownloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(videoCacheCourseVideo.getVideoUrl());
                if (mDownloadFileInfo == null) continue;
                int fileStatus = mDownloadFileInfo.getStatus();
                // 下载中文件的状态
                if (fileStatus == 4
                        || fileStatus == 1
                        || fileStatus == 9
                        || fileStatus == 3
                        || fileStatus == 2) {
                    isHasDownloadTask = true;
                    break Loop;
                }
            }
        }

        // 全部开始or全部暂停切换
        if (isHasDownloadTask) {
            mAllStartTV.setVisibility(View.GONE);
            mAllPauseTV.setVisibility(View.VISIBLE);
        } else {
            mAllStartTV.setVisibility(View.VISIBLE);
            mAllPauseTV.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's onDestroy runs after super.onDestroy, once the activity is being torn
        // down.
        mCachingAdapter.onDestroy();
    }
}
