/*
 * Drives ShowPicActivity under Robolectric. One test passes two picture URLs under "photourls",
 * checks the pager holds two pages and waits for the progress bar to go. It then plays a
 * two-finger spread on the pager and checks the picture's matrix scale. The other test passes one
 * unreachable URL under "photourl" and waits for the failure toast.
 */
package cn.calrevan.artclient.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The full-screen picture viewer: pictures to swipe through, two fingers zoom. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {

    @Before
    public void setUp() throws Exception {
        Harness.boot();
    }

    /**
     * Reads the horizontal scale from the picture's 3x3 image matrix, whose nine values come row
     * by row.
     */
    private static float scale(ImageControl picture) {
        float[] values = new float[9];
        picture.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Builds an event with one finger per x, where finger i has pointer id i and every finger is
     * at y 300, so the second x is pointer index 1.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void thePicturesShowAndTwoFingersZoomIn() {
        ShowPicActivity viewer = Robolectric.buildActivity(ShowPicActivity.class, new Intent().putExtra("photourls",
                new String[]{"http://img.artapp.example/p11.png", "http://img.artapp.example/p12.png"})).setup().get();
        ViewPager pages = viewer.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        ImageControl picture = viewer.findViewById(R.id.mImageControl);
        // The fitted scale is read only after the progress bar is gone, so the picture has been
        // loaded and fitted first.
        Harness.waitUntil(() -> viewer.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
        assertTrue(picture.getDrawable() != null);
        float fitted = scale(picture);

        // The fingers start 60 apart (200 and 260) and end 180 apart (140 and 320); 180 / 60 = 3,
        // which is why the scale must end at three times the fitted one.
        pages.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        // Pointer index 1 shifted into the action's upper bits marks the second finger as the one
        // going down; the matching shift two lines below marks it going up.
        pages.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 260));
        pages.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 320));
        pages.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 320));
        pages.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140));
        assertEquals(fitted * 3, scale(picture), 0.01f);
    }

    @Test
    public void aPictureThatCannotBeHadSaysSo() {
        Robolectric.buildActivity(ShowPicActivity.class,
                new Intent().putExtra("photourl", "http://img.artapp.example/gone")).setup();
        Harness.waitUntil(() -> ShadowToast.showedToast("加载失败"));
    }
}
