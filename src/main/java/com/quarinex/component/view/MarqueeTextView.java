/*
 * Text view that cycles through a list of strings, one at a time, using the in and out animators
 * of its parent class. After the first layout it shows the current text, starts the in animator
 * and posts scrollRunnable after interval milliseconds; the runnable starts the out animator, and
 * onAnimationEnd advances the index, shows the next text and schedules again. Detaching from the
 * window cancels the pending runnable and remembers the index; reattaching shows that text and
 * resumes the loop.
 */
package com.quarinex.component.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarqueeTextView extends AnimatedTextView {

    /**
     * Filled by copying the caller's list in setMarqueeText, so later changes to that list are not
     * seen here.
     */
    private CopyOnWriteArrayList<String> texts;
    private final int defaultInterval = 5000;
    private int interval = defaultInterval;
    /**
     * Set on detach so that only a reattach that follows a detach restores savedIndex and reposts
     * the runnable.
     */
    private boolean animationPaused = false;

    private int textCount;
    private int currentIndex;
    private int savedIndex;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        texts = new CopyOnWriteArrayList<>();
        // Runs once: the listener removes itself, so only the first layout pass starts the loop.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showCurrentText();
                scheduleNext();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMarqueeText(ArrayList<String> texts) {
        if (this.texts == null) {
            this.texts = new CopyOnWriteArrayList<>();
        }
        this.texts.clear();
        if (texts != null) {
            this.texts.addAll(texts);
        }
        // Resets to the first text, but nothing is displayed until the cycle next shows a text.
        textCount = this.texts.size();
        currentIndex = 0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Example: with three texts and currentIndex 2 the index becomes 3, and showCurrentText
        // wraps it back to 0.
        currentIndex++;
        showCurrentText();
        scheduleNext();
    }

    private void showCurrentText() {
        if (texts == null || texts.size() == 0 || textCount == 0) {
            setText(null, TextView.BufferType.NORMAL);
        } else {
            if (currentIndex >= texts.size()) {
                currentIndex = 0;
            }
            setText(texts.get(currentIndex), TextView.BufferType.NORMAL);
        }
    }

    private void setShowText(int index) {
        if (texts == null || texts.size() == 0 || textCount == 0) {
            setText(null, TextView.BufferType.NORMAL);
        } else {
            currentIndex = index >= texts.size() ? 0 : index;
            setText(texts.get(currentIndex), TextView.BufferType.NORMAL);
        }
    }

    private void scheduleNext() {
        if (inAnimator == null) {
            createInAnimator();
        }
        inAnimator.start();
        // interval is read at each scheduling, so setInterval affects the next cycle.
        postDelayed(scrollRunnable, interval);
    }

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            runAnimationStep();
        }
    };

    private void runAnimationStep() {
        if (outAnimator == null) {
            createOutAnimator();
        }
        outAnimator.start();
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 重新设置滚动间隔，默认为5000毫秒
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animationPaused) {
            // A savedIndex that is now out of range, such as after the list shrank, falls back to
            // 0.
            setShowText(savedIndex);
            // Schedule a single increment.
            postDelayed(scrollRunnable, interval);
        }
        animationPaused = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Remove any pending runnable, to make sure that the View is not leaked
        // if detached with a Runnable pending
        animationPaused = true;
        savedIndex = currentIndex;
        this.removeCallbacks(scrollRunnable);
        this.clearAnimation();
    }
}
