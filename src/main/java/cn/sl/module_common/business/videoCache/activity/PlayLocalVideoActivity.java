/*
 * Plays one downloaded video file in a player that can go full screen. The page is opened through
 * a router path, and the file path and title come from the launch extras. onCreate injects those
 * extras, inflates the layout and configures the player, and playback starts only when the file
 * exists. The rotation helper and the player are kept in fields so the lifecycle callbacks can
 * pause, resume, leave full screen and release them along with the activity.
 */
package cn.sl.module_common.business.videoCache.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_resource.videoPlayer.EkuVideoPlayer;
import cn.sl.module_common.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;

@Route(path = "/moduleCommon/PlayLocalVideo/Activity")
public class PlayLocalVideoActivity extends AppCompatActivity {

    private static final String TAG = "PlayLocalVideoActivity";
    /**
     * Filled from the launch extras by the router inject call in onCreate; it must be set before
     * initView, which builds a File from it.
     */
    @Autowired(name = "videoLocalPath")
    String mVideoLocalPath;
    @Autowired(name = "videoName")
    String mVideoName;
    private OrientationUtils mOrientationUtils;
    private EkuVideoPlayer mVideoPlayer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView so that both autowired fields hold the extras when the path is
        // checked and the title is passed to the player.
        ARouter.getInstance().inject(this);

        setContentView(R.layout.activity_play_local_video);

        initView();
    }

    private void initView() {

        mVideoPlayer = (EkuVideoPlayer) findViewById(R.id.videoPlayer);

        ImageView thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //外部辅助的旋转，帮助全屏
        mOrientationUtils = new OrientationUtils(this, mVideoPlayer);
        PlayLocalVideoActivity THIS = this;
        // Rotation stays off until onPrepared enables it, so the screen cannot turn before a video
        // is loaded. After that, the lock callback follows the lock state: rotation is off while
        // locked and back on after unlocking.
        new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setNeedLockFull(true)
                .setShowFullAnimation(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        mOrientationUtils.setEnable(true);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        Logger.t(TAG).e("视频播放完成");
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                    }
                }).setLockClickListener((view, lock) -> {
            if (THIS.mOrientationUtils != null) {
                // 锁屏时禁止旋转
                THIS.mOrientationUtils.setEnable(!lock);
            }
        }).build(mVideoPlayer);
        // 隐藏全屏
        mVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // 返回按钮关闭页面
        mVideoPlayer.getBackButton().setOnClickListener(v -> {
            LogUtils.log(TAG, "点击后退");
            THIS.finish();
        });
        //需要显示标题
        mVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        // 判断本地有没有缓存, 有的话就更新label
        File file = new File(mVideoLocalPath);
        // With a missing file the player stays configured but has no source, so nothing plays; the
        // user sees only the toast and can leave with the back button.
        if (!file.exists()) {
            UIUtil.showToast(this, "本地视频不存在");
            return;
        }
        mVideoPlayer.showVideoLocalCacheLabel();
        // 设置本地缓存路径
        mVideoPlayer.setUp("file://" + mVideoLocalPath, false, mVideoName);
        // 开始播放
        mVideoPlayer.startPlayLogic();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming with the activity stops the video from playing on in the
        // background.
        mVideoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayer.onVideoResume();
    }

    @Override
    public void onBackPressed() {
        // Rotates back to portrait first. backFromWindowFull then returns true when it closed a
        // full-screen window; in that case the back press is used up and the activity stays open.
        if (mOrientationUtils != null) {
            mOrientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the orientation listener and every video held by the shared manager frees the
        // player when the page is destroyed, so playback does not go on afterwards.
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }
        GSYVideoManager.releaseAllVideos();
    }
}
