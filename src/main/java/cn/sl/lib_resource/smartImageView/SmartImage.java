package cn.sl.lib_resource.smartImageView;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Common interface for image sources that supply a bitmap.
 */
public interface SmartImage {
    /**
     * Implementations receive a Context and return the bitmap for this source.
     */
    public Bitmap getBitmap(Context context);
}
