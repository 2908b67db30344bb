/*
 * Bottom-anchored full-screen dialog that lists every video of one course and lets the user cache
 * a single video or all of them for offline viewing. The arguments read in onCreate supply the
 * course id, picture, name and tag. onCreateView sets up the window, builds the list and requests
 * the course catalog, which fills the two lists that the adapter and the download methods share.
 * Both download paths first pass the same gates (free space, then non-Wi-Fi confirmation) and then
 * start transfers through FileDownloadManager. They record the course, each started video and,
 * once per user and course, the chapter directory through CacheVideoDBManager.
 */
package cn.sl.module_common.business.videoCache.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourse;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.daoManager.entity.VideoCacheDirectory;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.GlobalUtil;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_resource.dialog.CommonDialogFragment;
import cn.sl.lib_resource.dialog.CommonDialogSingleButtonFragment;
import cn.sl.module_common.R;
import cn.sl.module_common.business.videoCache.adapter.VideoCachePopWindowAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.rxjava.rxlife.RxLife;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wlf.filedownloader.DownloadFileInfo;

//弹出视频缓存框
@Route(path = "/moduleCommon/videoCachePopWindow/Fragment")
public class VideoCachePopWindowFragment extends DialogFragment {
    private static final String TAG = "VideoCachePopWindowFragment";

    /**
     * Context taken from onAttach, or the host activity if onCreate runs without one; it is used
     * for the layout manager, colors, toasts and the network check.
     */
    private Context mContext;

    /** view */
    private View closeIV;
    private View placeHolderView;
    private View cacheAllTV;
    private View checkCacheTV;
    private TextView localStorageStateTV;
    private RecyclerView videoListRV;
    private VideoCachePopWindowAdapter mVideoCachePopAdapter;

    /**
     * The same list instance is handed to the adapter in initializeView, so the catalog response
     * fills it in place and only a notify call is needed. It holds the videos of all chapters
     * flattened in catalog order, so adapter positions index it directly.
     */
    private List<CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean> mChapterCourseBeanList = new ArrayList<>();
    /**
     * Chapters from the catalog, replaced on each accepted response and written out as directory
     * rows when a download is recorded for a course that has none yet.
     */
    private List<CourseDetailDirectoryInfoBean.DataBean.InfoBean> mDirectoryList = new ArrayList<>();

    private int mCourseId;
    private String mCoursePicUrl;
    private String mCourseName;
    private String mCourseTagName;

    /**
     * Created in initializeView from the external storage root; getAvailableSize reads it, so it
     * must not be called before that.
     */
    private StatFs statFs;
    /**
     * The mount state is read once, when the fragment object is built, so getAvailableSize does
     * not see a later unmount or remount.
     */
    private String sdcard = Environment.getExternalStorageState();
    private String state = Environment.MEDIA_MOUNTED;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //原来的背景灰色，设置透明
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.cache_pop_window_anim_style);
        // Falls back to the activity in case onCreate runs before a context was stored by
        // onAttach.
        if (mContext == null) {
            mContext = getActivity();
        }

        // A bundle is required here, and a fragment created without one fails on this call. A
        // missing courseId reads as 0 and missing strings read as empty, and these values go into
        // every course and video row this dialog writes.
        Bundle args = getArguments();
        mCourseId = args.getInt("courseId");
        mCoursePicUrl = args.getString("coursePicUrl", "");
        mCourseName = args.getString("courseName", "");
        mCourseTagName = args.getString("courseTagName", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //弹框的背景色要设置透明，这里要写这行代码，才能取消掉
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //不需要默认标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent background and the no-title request above come before inflation, because
        // a window feature can only be requested before content is added.
        View root = inflater.inflate(R.layout.layout_video_cache_pop_window, container);

        // Bottom gravity, zero decor padding and MATCH_PARENT width and height make the dialog
        // cover the whole screen, with the layout's placeholder area acting as the tap-to-close
        // region.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        //设置弹框全屏显示
        View view = dialogWindow.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(attributes);

        // initializeView must run first because the catalog callback notifies the adapter that is
        // created there.
        initializeView(root);

        requestCourseCatalogInfo();

        return root;
    }

    @SuppressLint("SetTextI18n")
    private void initializeView(View rootView) {
        localStorageStateTV = rootView.findViewById(R.id.localStorageStateTV);
        closeIV = rootView.findViewById(R.id.closeIV);
        placeHolderView = rootView.findViewById(R.id.placeHolderView);
        cacheAllTV = rootView.findViewById(R.id.cacheAllTV);  //全部缓存
        checkCacheTV = rootView.findViewById(R.id.checkCacheTV);  //查看缓存
        videoListRV = rootView.findViewById(R.id.videoList);
        LinearLayoutManager lnManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        videoListRV.setLayoutManager(lnManager);

        mVideoCachePopAdapter = new VideoCachePopWindowAdapter(mContext, mChapterCourseBeanList);
        // Taps pass the row position along, and onHandleDownloadSingleVideo later uses it to
        // refresh just that row.
        mVideoCachePopAdapter.setOnClickItemListener((position, model) -> {
            LogUtils.log(TAG, "点击bean:" + new Gson().toJson(model));
            onDownloadVideoItem(position, model);
        });
        videoListRV.setAdapter(mVideoCachePopAdapter);

        //显示用户本地缓存的视频总容量
        //已用内存   剩余容量
        final File path = Environment.getExternalStorageDirectory();
        statFs = new StatFs(path.getPath());
        //剩余总空间 availableBlocks * blockSize
        if (getAvailableSize() / 1000.0 < 1) {
            localStorageStateTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_e8320d));
        } else {
            localStorageStateTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_70788c));
        }

        // An empty total from the download manager is shown as "0K"; the free space is formatted
        // the same way in both branches.
        if (!TextUtils.isEmpty(FileDownloadManager.totalCacheVideoSize())) {
            localStorageStateTV.setText(String.format("共缓存%s/可用空间剩余%s", FileDownloadManager.totalCacheVideoSize(), StringUtil.format5(getAvailableSize() / 1000.0) + "G"));
        } else {
            localStorageStateTV.setText(String.format("共缓存%s/可用空间剩余%s", "0K", StringUtil.format5(getAvailableSize() / 1000.0) + "G"));
        }

        bindListeners();
    }

    /**
     * 获得sd卡剩余容量，即可用大小，单位MB；未挂载时返回-1
     */
    private long getAvailableSize() {
        if (sdcard.equals(state)) {
            // The block size is cast to long before multiplying so that the byte count cannot
            // overflow an int. Dividing twice by 1000 gives decimal megabytes, for example 4096 ×
            // 500000 = 2048000000 bytes, which gives 2048.
            return (long) statFs.getBlockSize() * statFs.getAvailableBlocks() / 1000 / 1000;
        } else {
            return -1;
        }
    }

    private void bindListeners() {
        closeIV.setOnClickListener(view -> dismiss());
        // Tapping the transparent placeholder outside the panel closes the dialog just like the
        // close icon.
        placeHolderView.setOnClickListener(view -> dismiss());
        //缓存所有
        cacheAllTV.setOnClickListener(view -> {
            LogUtils.log(TAG, "缓存所有");
            //1. 判断是否已经缓存全部
            if (isAllInDownload()) {
                UIUtil.showToast(mContext, "已全部缓存~");
                return;
            }

            //2. 判断存储空间是否足够缓存
            if (getAvailableSize() / 1000.00 < 1) {
                CommonDialogSingleButtonFragment.newInstance("无法缓存", "当前设备剩余存储空间不足1G")
                        .show(getFragmentManager(), "noRemainDialog");
                return;
            }

            //3. 是否接入在非Wifi下可以下载的网络
            if (NetworkStateUtil.is4G(mContext) && !MasterUser.getAllowInNotWifiDownload()) {
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance("确认缓存?", "当前正在使用非WIFi网络，缓存视频可能会产生较高的流量费用", "取消", "确认缓存");
                commonDialogFragment.setOnDialogClickConfirmListener(() -> {
                    GlobalUtil.INSTANCE.setAllowDownloadInNotWifiForRunningApp(true);   //设置正在运行的APP可以在非WIFi下下载
                    onDownloadAllVideoItem();
                });
                commonDialogFragment.show(getFragmentManager(), "notiDialog");
                return;
            }

            onDownloadAllVideoItem();
        });
        //查看缓存
        checkCacheTV.setOnClickListener(view -> {
            LogUtils.log(TAG, "查看缓存");
            //跳转到视频缓存完成页面
            RouterUtil.Companion.toVideoCacheCompleteListActivity();
            dismiss();
        });
    }

    /**
     * Works in three passes and then posts a sticky event. The first pass starts a download and
     * writes a video row for each completed video that has no download entry yet. The second pass
     * refreshes affected rows, and the third writes the chapter directory rows.
     */
    private void onDownloadAllVideoItem() {
        for (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean : mChapterCourseBeanList) {
            //过滤掉未完成的视频
            if (!chapterCourseBean.isCompleted()) {
                continue;
            }

            //如果缓存课程信息还不存在
            if (CacheVideoDBManager.Companion.videoCacheCourse(MasterUser.userId(), mCourseId) == null) {
                VideoCacheCourse videoCacheCourse = new VideoCacheCourse(null, MasterUser.userId(), mCourseId,
                        mCoursePicUrl, mCourseName, mCourseTagName);
                CacheVideoDBManager.Companion.addVideoCacheCourseEntity(videoCacheCourse);
            }

            //还是首先判断当前的视频是否开始下载了
            String downloadURL = chapterCourseBean.getCourseurl();
            DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(downloadURL);
            //有下载项就不需要重新新建
            if (downloadFileInfo != null) {
                continue;
            }

            //开始下载
            FileDownloadManager.Companion.startDownload(downloadURL, MasterUser.userId());

            VideoCacheCourseVideo videoCacheCourseVideo = new VideoCacheCourseVideo(null, MasterUser.userId(), mCourseId,
                    chapterCourseBean.getCourseurl(), chapterCourseBean.getTitle(), chapterCourseBean.getVideoId());
            CacheVideoDBManager.Companion.addCacheVideoEntity(videoCacheCourseVideo);
        }

        //更新视图状态
        for (int i = 0; i < mChapterCourseBeanList.size(); i++) {
            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean = mChapterCourseBeanList.get(i);
            DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(chapterCourseBean.getCourseurl());
            if (downloadFileInfo == null) {
                continue;
            }

            //5: 下载完成
            if (downloadFileInfo.getStatus() != 5) {
                mVideoCachePopAdapter.notifyItemChanged(i);
            }
        }

        //插入缓存目录
        if (!CacheVideoDBManager.Companion.isHaveVideoCacheDirectory(MasterUser.userId(), mCourseId)) {
            for (CourseDetailDirectoryInfoBean.DataBean.InfoBean infoBean : mDirectoryList) {
                VideoCacheDirectory videoCacheDirectory = new VideoCacheDirectory(null, MasterUser.userId(), infoBean.getChapterid(),
                        mCourseId, infoBean.getChapterTitle(), infoBean);
                CacheVideoDBManager.Companion.addNewVideoCacheDirectory(videoCacheDirectory);
            }
        }

        // The single-video path posts the same sticky event; here it is posted after all rows have
        // been written.
        BusProvider.postSimpleStickyEvent(2097154);
    }

    /**
     * Returns true only when every listed video already has a download entry, whatever its status.
     * It stops at the first video without one, and an empty list yields true.
     */
    private boolean isAllInDownload() {
        boolean isAllDownload = true;
        for (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean : mChapterCourseBeanList) {
            String downloadURL = chapterCourseBean.getCourseurl();
            DownloadFileInfo downloadFileInfo = FileDownloadManager.Companion.downloadFileInfo(downloadURL);
            //存在未下载的项
            if (downloadFileInfo == null) {
                isAllDownload = false;
                break;
            }
        }
        return isAllDownload;
    }

    private void onDownloadVideoItem(int position, CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean model) {
        //过滤掉未完成的视频
        if (!model.isCompleted()) {
            UIUtil.showToast("无法缓存，该视频等待更新中");
            return;
        }

        //判断存储空间是否足够缓存
        if (getAvailableSize() / 1000.00 < 1) {
            CommonDialogSingleButtonFragment.newInstance("无法缓存", "当前设备剩余存储空间不足1G")
                    .show(getFragmentManager(), "noRemainDialog");
            return;
        }

        // Same non-Wi-Fi gate as cache-all; on confirm it goes straight to
        // onHandleDownloadSingleVideo with the same position and model.
        if (NetworkStateUtil.is4G(mContext) && !MasterUser.getAllowInNotWifiDownload()) {
            CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance("确认缓存?", "当前正在使用非WIFi网络，缓存视频可能会产生较高的流量费用", "取消", "确认缓存");
            commonDialogFragment.setOnDialogClickConfirmListener(() -> {
                GlobalUtil.INSTANCE.setAllowDownloadInNotWifiForRunningApp(true);   //设置正在运行的APP可以在非WIFi下下载
                onHandleDownloadSingleVideo(position, model);
            });
            commonDialogFragment.show(getFragmentManager(), "notiDialog");
            return;
        }

        onHandleDownloadSingleVideo(position, model);
    }

    private void onHandleDownloadSingleVideo(int position, CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean model) {
        // The sticky event is posted before any row is written. After that the course row is
        // created if absent, the download is started, a video row is added and the tapped row is
        // refreshed.
        BusProvider.postSimpleStickyEvent(2097154);
        //如果缓存课程信息还不存在
        if (CacheVideoDBManager.Companion.videoCacheCourse(MasterUser.userId(), mCourseId) == null) {
            VideoCacheCourse videoCacheCourse = new VideoCacheCourse(null, MasterUser.userId(), mCourseId,
                    mCoursePicUrl, mCourseName, mCourseTagName);
            CacheVideoDBManager.Companion.addVideoCacheCourseEntity(videoCacheCourse);
        }

        //开始下载
        FileDownloadManager.Companion.startDownload(model.getCourseurl(), MasterUser.userId());

        VideoCacheCourseVideo videoCacheCourseVideo = new VideoCacheCourseVideo(null, MasterUser.userId(), mCourseId,
                model.getCourseurl(), model.getTitle(), model.getVideoId());
        CacheVideoDBManager.Companion.addCacheVideoEntity(videoCacheCourseVideo);

        mVideoCachePopAdapter.notifyItemChanged(position);

        //插入缓存目录
        if (!CacheVideoDBManager.Companion.isHaveVideoCacheDirectory(MasterUser.userId(), mCourseId)) {
            for (CourseDetailDirectoryInfoBean.DataBean.InfoBean infoBean : mDirectoryList) {
                VideoCacheDirectory videoCacheDirectory = new VideoCacheDirectory(null, MasterUser.userId(), infoBean.getChapterid(),
                        mCourseId, infoBean.getChapterTitle(), infoBean);
                CacheVideoDBManager.Companion.addNewVideoCacheDirectory(videoCacheDirectory);
            }
        }
    }

    private void requestCourseCatalogInfo() {
        Map<String, Object> param = new HashMap<>();
        param.put("courseId", mCourseId);
        //如果登录用户不为空
        if (MasterUser.openId() != -1) {
            param.put("openid", MasterUser.openId());
        }

        // The request runs on the default schedulers and is bound to this fragment through RxLife,
        // with the result handled on the main thread. A request error shows the network toast and
        // leaves the lists unchanged.
        HttpRequest.createApiService()
                .requestCourseDetailDirectoryInfo(param)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(courseDetailDirectoryInfoBean -> {
                    // A response is used only when the status is 0 and there is at least one
                    // chapter; any other response changes nothing and shows no message.
                    if (courseDetailDirectoryInfoBean.getStatus() == 0 && courseDetailDirectoryInfoBean.getData() != null
                            && courseDetailDirectoryInfoBean.getData().getInfo() != null && courseDetailDirectoryInfoBean.getData().getInfo().size() != 0) {
                        LogUtils.log(TAG, "课程目录数据:" + new Gson().toJson(courseDetailDirectoryInfoBean));
                        CourseDetailDirectoryInfoBean.DataBean dataEntity = courseDetailDirectoryInfoBean.getData();

                        // Each chapter's videos are appended in order. For example, chapters with
                        // 3 and 2 videos give five rows, at positions 0–2 and 3–4.
                        for (int i = 0; i < dataEntity.getInfo().size(); i++) {
                            CourseDetailDirectoryInfoBean.DataBean.InfoBean infoEntity = dataEntity.getInfo().get(i);
                            mChapterCourseBeanList.addAll(infoEntity.getChapterCourse());
                        }

                        mDirectoryList.clear();
                        mDirectoryList.addAll(dataEntity.getInfo());

                        // A full refresh is needed because the number of rows changes when the
                        // catalog arrives.
                        mVideoCachePopAdapter.notifyDataSetChanged();
                    }
                }, throwable -> UIUtil.showToast(getActivity(), "网络异常"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter run its own cleanup when the fragment is destroyed; the adapter is
        // created in onCreateView.
        mVideoCachePopAdapter.onDestroy();
    }
}
