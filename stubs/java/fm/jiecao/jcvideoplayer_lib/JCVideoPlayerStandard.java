// Stand-in for JieCaoVideoPlayer's JCVideoPlayerStandard (a modified build with a frame cache, not served by the registry): thumbnail, back button and the paused frame over the video.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    public ImageView cacheImageView;
    public ImageView backButton;

    /**
     * This stub builds only these three image views in code. The library's standard player also
     * has a start button, a progress bar and time labels.
     */
    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cacheImageView = new ImageView(context);
        cacheImageView.setVisibility(View.GONE);
        addView(cacheImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        thumbImageView.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR ? View.VISIBLE : View.GONE);
        if (state == CURRENT_STATE_PLAYING) {
            cacheImageView.setVisibility(View.GONE);
        }
    }

    /** Forgets the paused frame kept in cacheImageView. */
    public void clearCacheImage() {
        cacheImageView.setImageBitmap(null);
        cacheImageView.setVisibility(View.GONE);
    }
}
