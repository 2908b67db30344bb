// Stand-in for JieCaoVideoPlayer's JCVideoPlayer (the app calls members of a modified build that the registry does not serve): plays in place, no full screen.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

public abstract class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    private static JCVideoPlayer sCurrent;

    public int currentState = CURRENT_STATE_NORMAL;
    protected String url;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> onTap());
    }

    public boolean setUp(String url, int screen, Object... objects) {
        this.url = url;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setUiWitStateAndScreen(int state) {
        currentState = state;
    }

    private void onTap() {
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        if (currentState == CURRENT_STATE_PLAYING) {
            player.pause();
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE && sCurrent == this) {
            player.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        } else if (url != null) {
            releaseAllVideos();
            sCurrent = this;
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            JCMediaManager.textureView = textureView;
            addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        MediaPlayer player = new MediaPlayer();
        JCMediaManager.instance().mediaPlayer = player;
        player.setSurface(new Surface(surface));
        player.setOnPreparedListener(mp -> {
            mp.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        });
        // When a video ends, this stub returns to CURRENT_STATE_NORMAL. The library instead sets
        // its own auto-complete state, which this stub does not define.
        player.setOnCompletionListener(mp -> setUiWitStateAndScreen(CURRENT_STATE_NORMAL));
        player.setOnErrorListener((mp, what, extra) -> {
            setUiWitStateAndScreen(CURRENT_STATE_ERROR);
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** Whether the player took the back key (only to leave full screen, which this player has not). */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        JCMediaManager.instance().release();
        if (sCurrent != null) {
            sCurrent.removeView(JCMediaManager.textureView);
            sCurrent.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
            sCurrent = null;
        }
        JCMediaManager.textureView = null;
    }
}
