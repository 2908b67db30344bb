/*
 * Zooms and drags a bitmap by changing the image matrix. imageInit must run first: it fits and
 * centres the bitmap and stores that fit. The owner then forwards touch events: mouseDown for the
 * first finger, mousePointDown for the second, mouseMove for moves and mouseUp on release. Each
 * move is applied to a snapshot taken when the gesture started, so changes do not add up between
 * moves.
 */
package cn.calrevan.artclient.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture fitted to the screen that two fingers zoom and one finger drags while zoomed in; it
 * springs back to the fitted size when let go smaller than that.
 */
public class ImageControl extends ImageView {

    /**
     * Called from mouseUp after every release, once the snap-back is done.
     */
    public interface ICustomMethod {
        /** currentStatus: whether the picture is now zoomed in. */
        void customMethod(Boolean currentStatus);
    }

    private final Matrix mMatrix = new Matrix();
    private final Matrix mFitMatrix = new Matrix();
    /**
     * Snapshot of mMatrix at the last finger down; each move rebuilds mMatrix from it.
     */
    private final Matrix mStartMatrix = new Matrix();
    private final PointF mStart = new PointF();
    /**
     * 1 until imageInit computes the real fit.
     */
    private float mFitScale = 1f;
    /**
     * Finger distance at the second finger down; it is the divisor of the zoom factor.
     */
    private float mStartDistance;
    /**
     * True only between a valid second finger down and the next first finger down or release.
     */
    private boolean mZooming;
    private ICustomMethod mCustomMethod;

    public ImageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void imageInit(Bitmap bitmap, int screenW, int screenH, int statusBarH, ICustomMethod customMethod) {
        mCustomMethod = customMethod;
        setImageBitmap(bitmap);
        // mouseMove and mouseUp act only while the scale type is MATRIX, which this call sets.
        setScaleType(ScaleType.MATRIX);
        // The smaller ratio fits the whole picture; e.g. a 1080x1920 screen and a 2160x1080 bitmap
        // give min(0.5, 1.78) = 0.5, a 1080x540 picture.
        mFitScale = Math.min((float) screenW / bitmap.getWidth(), (float) screenH / bitmap.getHeight());
        mFitMatrix.setScale(mFitScale, mFitScale);
        // Centres it; in that example the shift is ((1080 - 1080) / 2, (1920 - 540) / 2) = (0,
        // 690).
        mFitMatrix.postTranslate((screenW - bitmap.getWidth() * mFitScale) / 2, (screenH - bitmap.getHeight() * mFitScale) / 2);
        mMatrix.set(mFitMatrix);
        setImageMatrix(mMatrix);
    }

    public void mouseDown(MotionEvent event) {
        mStartMatrix.set(mMatrix);
        mStart.set(event.getX(), event.getY());
        // A new gesture starts as a drag until a second finger sets it to zoom.
        mZooming = false;
    }

    public void mousePointDown(MotionEvent event) {
        mStartDistance = distance(event);
        // A distance of 10 px or less, including 0 with one pointer, starts no zoom, so mouseMove
        // never divides by such a small start distance.
        if (mStartDistance > 10f) {
            mStartMatrix.set(mMatrix);
            mZooming = true;
        }
    }

    public void mouseMove(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            return;
        }
        if (mZooming && event.getPointerCount() > 1) {
            // E.g. fingers 200 px apart at the start and 300 px now give 1.5 times the start
            // matrix, about the midpoint of the two fingers.
            float scale = distance(event) / mStartDistance;
            mMatrix.set(mStartMatrix);
            mMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        } else if (!mZooming && scale() > mFitScale) {
            mMatrix.set(mStartMatrix);
            // The shift is the whole offset from the down point, applied to the snapshot.
            mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
        }
        setImageMatrix(mMatrix);
    }

    public void mouseUp() {
        if (getScaleType() != ScaleType.MATRIX) {
            return;
        }
        // E.g. fit 0.5 and let go at 0.4: the fit matrix returns, position included.
        if (scale() < mFitScale) {
            mMatrix.set(mFitMatrix);
            setImageMatrix(mMatrix);
        }
        mZooming = false;
        if (mCustomMethod != null) {
            // After a snap-back the scale equals the fit scale, so the callback gets false.
            mCustomMethod.customMethod(scale() > mFitScale);
        }
    }

    private float scale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The x scale alone is read because every scaling here is uniform.
        return values[Matrix.MSCALE_X];
    }

    private static float distance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
