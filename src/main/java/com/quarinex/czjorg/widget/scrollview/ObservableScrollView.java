/*
 * ScrollView that follows touches and scroll offsets and reports them to up to two listeners.
 * dispatchTouchEvent sees down, up and cancel before any child; a down resets firstScroll,
 * dragging and the direction, and a move reaching onTouchEvent sets dragging. onScrollChanged sets
 * the direction from the change in offset, passes the offset and both flags on and then clears
 * firstScroll, while up or cancel reports the last direction. Each setter stores a listener of its
 * own type, so both kinds may be set at once.
 */
package com.quarinex.czjorg.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and drags to a ScrollViewCallbacks or a
 * ScrollCallbacks listener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewCallbacks scrollViewCallbacks;
    private ScrollCallbacks scrollCallbacks;
    private int prevScrollY;
    /**
     * Set on each touch down and cleared after the next scroll report, so at most one report after
     * a touch down has it true.
     */
    private boolean firstScroll;
    private boolean dragging;
    /**
     * Direction of the latest offset change since touch down; it stays STOP while the offset has
     * not changed.
     */
    private ScrollState scrollState = ScrollState.STOP;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks callbacks) {
        scrollViewCallbacks = callbacks;
    }

    public void setScrollViewCallbacks(ScrollCallbacks callbacks) {
        scrollCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A larger offset means the content moved towards the end: going from 100 to 140 gives UP,
        // then back to 120 gives DOWN, and an unchanged offset keeps the previous state.
        if (t > prevScrollY) {
            scrollState = ScrollState.UP;
        } else if (t < prevScrollY) {
            scrollState = ScrollState.DOWN;
        }
        prevScrollY = t;
        if (scrollViewCallbacks != null) {
            scrollViewCallbacks.onScrollChanged(t, firstScroll, dragging);
        }
        if (scrollCallbacks != null) {
            scrollCallbacks.onScrollChanged(t, firstScroll, dragging);
        }
        if (firstScroll) {
            firstScroll = false;
        }
    }

    /**
     * Touch down and up are seen here, before any child takes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the callbacks run, so listeners already see the drag as ended.
                dragging = false;
                if (scrollViewCallbacks != null) {
                    scrollViewCallbacks.onTouchUp(scrollState);
                }
                if (scrollCallbacks != null) {
                    scrollCallbacks.onScrollStateChanged(scrollState);
                    scrollCallbacks.onDraggingStopped();
                }
                break;
        }
        // The super call comes after the callbacks for every action, so scrolling and child
        // touches work as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only moves that reach this view's own onTouchEvent count; moves a child consumes
            // leave dragging false.
            dragging = true;
        }
        return super.onTouchEvent(ev);
    }

    private void onTouchDown() {
        firstScroll = true;
        dragging = false;
        scrollState = ScrollState.STOP;
        if (scrollViewCallbacks != null) {
            scrollViewCallbacks.onTouchDown();
        }
    }
}
