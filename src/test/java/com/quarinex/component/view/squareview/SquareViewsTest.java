/*
 * Lays out a SquareFrameLayout holding a red child and a SquareImageView with a blue background,
 * each at 40 by 40. Rounding is turned on only after that layout, then each view is drawn into a
 * bitmap and the centre pixel must keep the expected colour.
 */
package com.quarinex.component.view.squareview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Rounding turned on after the first layout still shows what the views hold. */
@RunWith(RobolectricTestRunner.class)
public class SquareViewsTest {

    private static int centre(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        // Rounding is switched on here, after measure and layout, which is the order under test.
        if (view instanceof SquareFrameLayout) ((SquareFrameLayout) view).setRadius(8);
        else ((SquareImageView) view).setRound(true);
        Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        int saved = canvas.save(); // as a parent draws a child: its layers are closed after it
        view.draw(canvas);
        canvas.restoreToCount(saved);
        // The centre at 20,20 lies far from any corner an 8-pixel radius can cut, so it shows the
        // content.
        return drawn.getPixel(20, 20);
    }

    @Test
    public void roundingSetAfterLayoutStillShowsTheChildrenAndTheImage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SquareFrameLayout frame = new SquareFrameLayout(activity);
        View child = new View(activity);
        child.setBackgroundColor(Color.RED);
        frame.addView(child, 40, 40);
        assertEquals(Color.RED, centre(frame));
        SquareImageView image = new SquareImageView(activity);
        image.setBackgroundColor(Color.BLUE);
        assertEquals(Color.BLUE, centre(image));
    }
}
