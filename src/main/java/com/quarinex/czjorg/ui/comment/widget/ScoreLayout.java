/*
 * Draws a row of five stars for a rating. setStars fills one star per whole point and fills part
 * of the next star for the fraction, using the clip level of each star's ClipDrawable.
 */
package com.quarinex.czjorg.ui.comment.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarinex.czjorg.R;

public class ScoreLayout extends LinearLayout {

    private LayoutInflater inflater;

    public ScoreLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < 5; i++) {
            // Inflated with no parent, so the star layout's own root layout parameters are not
            // applied and addView uses the defaults.
            addView(inflater.inflate(R.layout.star_layout, null));
        }
    }


    private void resetStars() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView imageView = getChildAt(i).findViewById(R.id.image_view);
            imageView.setImageResource(R.drawable.clip_star);
        }
    }

    public void setStars(float scoreFloat) {
        // Each star gets a fresh drawable before its level is set; the cast below requires
        // clip_star to be a ClipDrawable.
        resetStars();
        // For 3.5, stars 0 to 2 get level 10000 and star 3 gets 5000 (half shown), and star 4 gets
        // 0. For 5.0 no star matches the partial case, so all five are full.
        int score = (int) scoreFloat;
        float dec = scoreFloat - score;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = getChildAt(i).findViewById(R.id.image_view);
            ClipDrawable clipDrawable = (ClipDrawable) imageView.getDrawable();
            if (i < score) {
                clipDrawable.setLevel(10000);
            } else if (i == score) {
                clipDrawable.setLevel((int) (10000.0F * dec));
            } else {
                clipDrawable.setLevel(0);
            }
        }
    }

}
