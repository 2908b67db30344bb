// Stand-in for the PLDroidPlayer video view (a native player, not served by the registry): a plain VideoView with the members this app calls.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PLVideoView extends VideoView {

    private boolean mLooping;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(mLooping));
    }

    /**
     * The video is always fitted inside the view, whatever ratio mode is asked for.
     */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }
}
