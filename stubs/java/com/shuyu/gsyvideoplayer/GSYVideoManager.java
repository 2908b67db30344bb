// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu:GSYVideoPlayer): one video plays at a time.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Knows the player that holds the media (starting another releases it) and the player shown in
 * window full screen, if any.
 */
public class GSYVideoManager {
    private static final GSYVideoManager sInstance = new GSYVideoManager();

    private StandardGSYVideoPlayer mCurrentPlayer;
    private StandardGSYVideoPlayer mFullscreenPlayer;

    public static GSYVideoManager instance() {
        return sInstance;
    }

    /**
     * The player in window full screen, or null.
     */
    public StandardGSYVideoPlayer lastListener() {
        return mFullscreenPlayer;
    }

    public void setLastListener(StandardGSYVideoPlayer player) {
        this.mFullscreenPlayer = player;
    }

    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        if (mCurrentPlayer != null && mCurrentPlayer != player) {
            mCurrentPlayer.release();
        }
        mCurrentPlayer = player;
    }

    /**
     * Leaves window full screen if a player of this activity is in it; true when it did.
     */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer player = sInstance.mFullscreenPlayer;
        if (player != null && scanForActivity(player.getContext()) == scanForActivity(context)) {
            player.onBackFullscreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        sInstance.mFullscreenPlayer = null;
        if (sInstance.mCurrentPlayer != null) {
            sInstance.mCurrentPlayer.release();
            sInstance.mCurrentPlayer = null;
        }
    }

    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
