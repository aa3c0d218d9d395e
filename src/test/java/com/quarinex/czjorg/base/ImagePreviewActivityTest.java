/*
 * Opens the image preview through the app's route at index 1 of three URLs and checks that the
 * pager and its dot indicator agree. It then swipes to the last page, double-taps to zoom and
 * single-taps to close. Image loads are awaited by the intrinsic width that each URL's w parameter
 * carries. The helpers find the selected dot by its white fill, the current page's ImageView
 * through the adapter, and the X scale of its image matrix.
 */
package com.quarinex.czjorg.base;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void opensAtTheIndexGivenSwipesZoomsAndATapCloses() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://st.store.example/img/a.png",
                "http://st.store.example/img/b.png?w=250&h=200", "http://st.store.example/img/c.jpg?w=160&h=100"));
        AppServices.openRoute(RuntimeEnvironment.getApplication(), "orgPhotoPreview", ImagePreviewActivity.buildArguments(1, urls));
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, AppRun.started()).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedDot(preview));
        // Page 1's URL carries w=250, so a drawable that wide means its image has loaded.
        AppRun.until(() -> image(pager).getDrawable() != null && image(pager).getDrawable().getIntrinsicWidth() == 250);

        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // A leftward drag of 200 pixels over 110 ms, starting at x 250 and moving 20 pixels per
        // step, makes the pager settle on the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 250 - i * 20, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, y, 0));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selectedDot(preview));

        View image = image(pager);
        AppRun.until(() -> image(pager).getDrawable() != null && image(pager).getDrawable().getIntrinsicWidth() == 160);
        float fitted = scale(image);
        // The fitted scale is the pager width over the image's 160-pixel width, so the image spans
        // the page width.
        assertEquals(pager.getWidth() / 160f, fitted, 0.01f);
        tap(image);
        AppRun.idle(100);
        tap(image); // a double tap zooms in twice
        AppRun.idle(100);
        assertEquals(2 * fitted, scale(image), 0.01f);
        assertFalse(preview.isFinishing());
        tap(image);
        AppRun.until(preview::isFinishing); // a single tap, once the double-tap time has passed
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    private static int selectedDot(Activity preview) {
        ViewGroup dots = preview.findViewById(R.id.circle_indicator);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Dots are compared by solid white fill. The inner assert fails if more than one dot
            // is white, and -1 comes back if none is.
            if (((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor() == 0xffffffff) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private static android.widget.ImageView image(ViewPager pager) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.iv_image);
    }

    private static float scale(View image) {
        float[] values = new float[9];
        ((android.widget.ImageView) image).getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 20 ms apart at the same point count as a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
