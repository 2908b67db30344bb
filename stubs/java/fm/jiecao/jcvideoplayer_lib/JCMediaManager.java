// Stand-in for JieCaoVideoPlayer's JCMediaManager (the app calls members of a modified build that the registry does not serve): one MediaPlayer drawing into one TextureView.
package fm.jiecao.jcvideoplayer_lib;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.TextureView;

public class JCMediaManager {

    private static final JCMediaManager INSTANCE = new JCMediaManager();

    public static TextureView textureView;

    public MediaPlayer mediaPlayer;

    public static JCMediaManager instance() {
        return INSTANCE;
    }

    /** The playing video's size, or null when none is loaded. */
    public Point getVideoSize() {
        if (mediaPlayer == null || mediaPlayer.getVideoWidth() == 0) {
            return null;
        }
        return new Point(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    }

    void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
