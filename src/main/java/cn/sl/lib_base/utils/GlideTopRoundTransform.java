/*
 * Reuses the parent transform and overrides only the shape, painting the source with rounded top
 * corners and square bottom corners.
 */
package cn.sl.lib_base.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Glide transformation that rounds only the two top corners.
 */
public class GlideTopRoundTransform extends GlideRoundTransform {

    public GlideTopRoundTransform(Context context, int radiusDp) {
        super(context, radiusDp);
    }

    @Override
    protected void drawRounded(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Refills everything below the top radius as a plain rectangle; for a 100x80 rect with
        // radius 12, the area from y 12 to 80 is drawn square.
        canvas.drawRect(rect.left, rect.top + radius, rect.right, rect.bottom, paint);
    }
}
