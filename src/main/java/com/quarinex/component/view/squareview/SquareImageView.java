/*
 * Image view that can derive one side of its size from the other by a ratio and can clip its
 * output to a rounded rectangle or circle. Settings come from the RoundScaleLayout attributes at
 * construction and can be changed with setScale, setScaleAndRelayout, setRadius and setRound.
 * onLayout keeps roundRect matching the view bounds, and draw masks everything the view paints,
 * background included, through that rectangle.
 */
package com.quarinex.component.view.squareview;

import com.quarinex.czjorg.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    /**
     * 0 derives height from width; other values derive width from height.
     */
    int orientation;

    /**
     * Ratio factor for onMeasure; 0 leaves measuring entirely to ImageView.
     */
    float scaleValue;

    private boolean round = false;

    private float radius = 0;

    private final RectF roundRect = new RectF();

    private final Paint maskPaint = new Paint();

    private final Paint fillPaint = new Paint();

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundScaleLayout);

        int orientation = a.getInt(R.styleable.RoundScaleLayout_scale_orientation, 0);

        float scale = a.getFloat(R.styleable.RoundScaleLayout_scale_value, 0);

        int radius = a.getDimensionPixelSize(R.styleable.RoundScaleLayout_cornerRadius, 0);
        boolean round = a.getBoolean(R.styleable.RoundScaleLayout_round, false);

        a.recycle();

        this.orientation = orientation;
        this.scaleValue = scale;

        // The software layer is set only from ICE_CREAM_SANDWICH up to the level before
        // KITKAT_WATCH, and only when corners will be drawn.
        if ((radius > 0 || round) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        setRadius(radius);
        setRound(round);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (scaleValue != 0) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

            // Example: scale 0.75, orientation 0 and a spec width of 200 give 200x150, both
            // EXACTLY; orientation 1 with scale 1 and height 120 gives a 120x120 square. Spec
            // modes are ignored, so an unspecified spec of size 0 yields 0.
            if (orientation == 0) {
                maxHeight = (int) (scaleValue * maxWidth);
            } else {
                maxWidth = (int) (scaleValue * maxHeight);
            }

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (radius > 0 || round) {
            int width = getWidth();
            int height = getHeight();

            roundRect.set(0, 0, width, height);

        }

    }

    @Override
    public void draw(Canvas canvas) {
        if (round) {

            // For a square view half the width gives a full circle; this branch wins when both
            // round and radius are set.
            float r = getWidth() / 2f;

            // The view is drawn into a second layer composited with SRC_IN onto the opaque white
            // shape from the first, so only pixels inside the shape stay visible.
            canvas.saveLayer(roundRect, fillPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(roundRect, r, r, fillPaint);
            canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else if (radius > 0) {

            canvas.saveLayer(roundRect, fillPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(roundRect, radius, radius, fillPaint);
            canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();

        } else {
            super.draw(canvas);
        }
    }

    public void setRound(boolean round) {
        this.round = round;
        if (round) {
            initPaint();
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
        if (radius > 0) {
            initPaint();
        }
    }

    private void initPaint() {

        // Covers the view as laid out so far; onLayout keeps it in step afterwards.
        roundRect.set(0, 0, getWidth(), getHeight());
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFFFFFFF);

    }

    /**
     * Stores the ratio without requesting layout, so it applies at the next measure pass.
     */
    public void setScale(int orientation, float scale) {
        setScaleAndRelayout(orientation, scale, false);
    }

    public void setScaleAndRelayout(int orientation, float scale, boolean relayout) {
        this.orientation = orientation;
        this.scaleValue = scale;
        // Pass true when the view is already laid out and must resize now.
        if (relayout) {
            requestLayout();
        }
    }

}
