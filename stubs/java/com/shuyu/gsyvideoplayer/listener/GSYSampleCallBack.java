// Stand-in for GSYVideoPlayer's GSYSampleCallBack (com.shuyu:GSYVideoPlayer): the player's events, each a no-op to override.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Events of a StandardGSYVideoPlayer. objects holds the title and the player.
 */
public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onClickStop(String url, Object... objects) {
    }

    public void onClickResume(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
