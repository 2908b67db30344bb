/*
 * A Glide BitmapTransformation that copies the source into a same-sized ARGB_8888 bitmap by
 * painting a shape filled through a BitmapShader. The target bitmap is reused from Glide's pool
 * when one is available. drawRounded decides the shape and is the hook that subclasses override,
 * and getId gives Glide a cache key that includes the radius.
 */
package cn.sl.lib_base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds all four corners by a radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    protected final float radius;

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        // Converts with the system display density rather than the passed context; for example, 4
        // dp at density 3.0 gives 12 px.
        radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source size; outWidth and outHeight are not used.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP tiling, each drawn pixel samples the source at the same position, so the
        // drawn shape acts as a mask over the image.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        drawRounded(new Canvas(result), new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight()), paint);
        return result;
    }

    protected void drawRounded(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public String getId() {
        // The key carries the rounded radius, so 12.4 px gives the class name followed by 12.
        // Different radii are cached separately, and a subclass gets its own class name in the
        // key.
        return getClass().getName() + Math.round(radius);
    }
}
