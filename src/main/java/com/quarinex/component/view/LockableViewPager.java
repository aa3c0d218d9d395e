/*
 * ViewPager whose swipe paging can be turned off and whose single-argument page changes can skip
 * the scroll animation.
 */
package com.quarinex.component.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager {

    private boolean scrollable = true;
    private boolean smoothScrollable = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When scrollable is false both touch hooks report the event as unhandled, so the pager
     * neither swipes nor takes gestures away from its pages.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setSmoothScrollble(boolean smoothScrollable) {
        this.smoothScrollable = smoothScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * Only this overload honours smoothScrollable; calls to setCurrentItem(item, smooth) go
     * straight to ViewPager.
     */
    @Override
    public void setCurrentItem(int item) {
        if (smoothScrollable) {
            super.setCurrentItem(item);
        } else {
            super.setCurrentItem(item, false);
        }
    }
}
