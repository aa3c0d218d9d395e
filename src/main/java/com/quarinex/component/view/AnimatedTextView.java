package com.quarinex.component.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that slides its text in from below (inAnimator) and out upwards (outAnimator). This
 * view listens to the out animation only, so a subclass learns in onAnimationEnd when the text
 * has left and the next one can come in.
 */
public abstract class AnimatedTextView extends TextView implements Animator.AnimatorListener {

    private static final long DURATION = 400;

    protected Animator inAnimator;
    protected Animator outAnimator;

    public AnimatedTextView(Context context) {
        super(context);
    }

    public AnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void createInAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0f),
                ObjectAnimator.ofFloat(this, "alpha", 0f, 1f));
        set.setDuration(DURATION);
        inAnimator = set;
    }

    protected void createOutAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0f, -getHeight()),
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(this);
        outAnimator = set;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
