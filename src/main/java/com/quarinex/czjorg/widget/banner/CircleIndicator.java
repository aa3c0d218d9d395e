/*
 * Page indicator that mirrors a ViewPager's page count and current page. setViewPager moves the
 * page-change listener from any earlier pager to the new one and rebuilds the dots. createDots
 * adds one fixed-size View per adapter page, and updateDots gives each dot a new oval drawable in
 * the selected or normal colour. The count is read only in setViewPager, so pages added later get
 * no dots until it is called again.
 */
package com.quarinex.czjorg.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is white, the others grey.
 */
public class CircleIndicator extends LinearLayout {

    private static final int SELECTED_COLOR = 0xffffffff;
    private static final int NORMAL_COLOR = 0x80ffffff;

    private ViewPager viewPager;

    /**
     * Held in a field so this same instance can be removed from the old pager when another is set.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots();
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Call after the pager has its adapter: one dot is made per page.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        createDots();
    }

    private void createDots() {
        removeAllViews();
        // A pager without an adapter counts as zero pages.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // A single page needs no indicator.
        if (count <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // At density 3 each dot is 18px wide with a 12px margin on each side, so neighbouring dots
        // are 24px apart.
        int size = (int) (6 * density);
        int margin = (int) (4 * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(dot, params);
        }
        updateDots();
    }

    private void updateDots() {
        // Dot i stands for adapter position i; with no dots the loop does nothing.
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == current ? SELECTED_COLOR : NORMAL_COLOR);
            getChildAt(i).setBackgroundDrawable(circle);
        }
    }
}
