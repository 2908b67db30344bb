package cn.sl.lib_resource.videoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's video player: a label telling that the local copy is playing, and a hook that decides
 * whether a tap on start may play (e.g. only on Wi-Fi).
 */
public class EkuVideoPlayer extends StandardGSYVideoPlayer {
    public interface VideoPlayerListener {
        /**
         * The user asked to play a video that is not playing or paused; call startPlayLogic() to
         * play it.
         */
        void onRequestPlay(EkuVideoPlayer videoPlayer);
    }

    private final TextView mLocalCacheLabel;
    private VideoPlayerListener mVideoPlayerListener;

    public EkuVideoPlayer(Context context) {
        this(context, null);
    }

    public EkuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLocalCacheLabel = new TextView(context);
        mLocalCacheLabel.setText("本地缓存");
        mLocalCacheLabel.setTextColor(Color.WHITE);
        mLocalCacheLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLocalCacheLabel.setBackgroundColor(0x80000000);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mLocalCacheLabel.setPadding(padding * 2, padding, padding * 2, padding);
        mLocalCacheLabel.setVisibility(GONE);
        addView(mLocalCacheLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        this.mVideoPlayerListener = listener;
    }

    public void showVideoLocalCacheLabel() {
        mLocalCacheLabel.setVisibility(VISIBLE);
    }

    public void hideVideoLocalCacheLabel() {
        mLocalCacheLabel.setVisibility(GONE);
    }

    @Override
    protected void clickStartIcon() {
        int state = getCurrentState();
        if (mVideoPlayerListener != null && state != CURRENT_STATE_PLAYING
                && state != CURRENT_STATE_PREPARING && state != CURRENT_STATE_PAUSE) {
            mVideoPlayerListener.onRequestPlay(this);
        } else {
            super.clickStartIcon();
        }
    }
}
