/*
 * Zoom and pan for an ImageView through its image matrix, built from two parts: baseMatrix fits
 * the drawable into the view, and suppMatrix holds the user's zoom and pan. Every change goes
 * through applyMatrix, which combines them into drawMatrix, shifts suppMatrix to keep the image in
 * bounds and hands the result to the view. update rebuilds the fit and clears zoom, and it runs
 * when the image or the view size changes. Touches reach the scale detector first and then the
 * gesture detector, while parent interception follows the zoom level and whether a drag still
 * moves the image.
 */
package com.quarinex.czjorg.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the image is fitted to the view, pinch zooms (1x to 3x), a drag
 * moves the zoomed image, a double tap zooms to 2x or back, a single tap is reported to the
 * OnViewTapListener. While the image is not zoomed, or is dragged against its edge, a parent
 * ViewPager keeps its swipe.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for getScale, reused on every call.
     */
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        // setImageMatrix only affects drawing while the scale type is MATRIX.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the step so the total scale stays within 1 to MAX_SCALE: at scale 2.5 a
                // factor of 1.6 would reach 4, so it becomes 3 / 2.5 = 1.2.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                // Scaling about the focus point keeps the content under the fingers in place;
                // applyMatrix then re-centres or closes edge gaps.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });

        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Finger movement during a pinch is not also applied as a pan.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // Copied because getDisplayRect returns one shared RectF, which the next call
                // overwrites.
                RectF before = new RectF(getDisplayRect());
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // Nothing moved sideways: the image is at its edge, so the pager may take the swipe.
                if (Math.abs(getDisplayRect().left - before.left) < 0.5f && Math.abs(distanceX) > Math.abs(distanceY)) {
                    disallowParentIntercept(false);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 threshold allows for float rounding: above it the tap returns to the
                // fitted image, otherwise it doubles the scale about the tap point.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    /**
     * Fits the current drawable to the view again and drops any zoom.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // Size inside the padding; before the first layout it is 0, the base matrix stays
        // identity, and onLayoutChange calls update again once the size is known.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales evenly so the whole image fits: a 2000x1000 image in a 1000x1000 view
            // is scaled by 0.5 to 1000x500 and placed 250px from the top.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only size changes refit; a move without a resize keeps the zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no drawable the touch is left unconsumed for other handlers.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // At the start of each gesture the parent is blocked only when the image is zoomed;
            // onScroll may release it later when a drag reaches an edge.
            disallowParentIntercept(getScale() > 1.01f);
        }
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress()) {
            disallowParentIntercept(true);
        }
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // Reads only suppMatrix's x scale, so 1 means fitted whatever baseMatrix holds; every
        // scale call here uses equal x and y factors.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Returns the shared displayRect field, so a caller that needs to keep the value must copy it.
     */
    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the drawable's bounds through the current drawMatrix into view coordinates.
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }

    /**
     * Keeps the image on screen: centred along an axis where it is smaller than the view, with no
     * gap at the edges where it is larger.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Example with a 1000px wide view: a 600px wide rect at left 100 gives dx = (1000 - 600) /
        // 2 - 100 = 100, centring it at 200 to 800; a wider rect at left 50 gives dx = -50,
        // closing the gap.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // The correction is stored in suppMatrix so later gestures start from the corrected
        // position, and drawMatrix is rebuilt because the first one predates it.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    public interface OnViewTapListener {
        /**
         * A single tap on the view, at x, y in the view's coordinates.
         */
        void onViewTap(View view, float x, float y);
    }
}
