/*
 * ViewDragHelper drives the whole gesture. The two touch overrides feed it events, and
 * DragCallback captures the content only when a drag starts at the tracked edge. It keeps the
 * content between 0 and the layout width, and on release settles the content either fully to the
 * right or back to 0. computeScroll advances the settle animation each frame and calls the finish
 * listener once, after a settle that was chosen as finishing. Nothing can be dragged until
 * attachTo has set contentView.
 */
package com.quarinex.component.view.swipe;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-back container: attached to an activity it holds the activity's content, which can be
 * dragged from the swipe edge (left by default); released past a third of the width, the content
 * slides out and the finish listener is told.
 */
public class BaseSwipeLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private View contentView;
    private OnFinishScrollListener onFinishScrollListener;
    private boolean finishing;

    public BaseSwipeLayout(Context context) {
        super(context);
        init();
    }

    public BaseSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The helper is bound to this layout, so its settle steps move children of this layout.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setOnFinishScroll(OnFinishScrollListener listener) {
        onFinishScrollListener = listener;
    }

    /**
     * One of ViewDragHelper's EDGE_ flags.
     */
    public void setSwipeEdge(int swipeEdge) {
        dragHelper.setEdgeTrackingEnabled(swipeEdge);
    }

    /**
     * Moves the activity's content into this layout and puts this layout in its place.
     */
    public void attachTo(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Before attachTo there is no content, so touches are never intercepted.
        return contentView != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the remaining events of the gesture coming here, so the helper sees
        // the move and up events.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the captured view one step; while it is still moving
        // another frame is scheduled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (finishing && onFinishScrollListener != null) {
            // The flag is cleared before the call, so one release reports at most one finish.
            finishing = false;
            onFinishScrollListener.onFinishScroll();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Touches away from the edge never capture a view; capture happens only through
            // onEdgeDragStarted.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(contentView, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // ViewDragHelper accepts a horizontal drag of a child only when this range is above
            // zero.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a width of 1080, a left of -20 becomes 0 and a left of 1200 becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // With a width of 1080 the threshold is 360 in integer division, so a left of 400
            // finishes; a rightward fling faster than 1000 pixels per second also finishes, while
            // a leftward fling has negative xvel.
            finishing = releasedChild.getLeft() > getWidth() / 3 || xvel > 1000;
            dragHelper.settleCapturedViewAt(finishing ? getWidth() : 0, 0);
            // The invalidate starts the computeScroll cycle that runs the settle.
            invalidate();
        }
    }

    public interface OnFinishScrollListener {
        void onFinishScroll();
    }
}
