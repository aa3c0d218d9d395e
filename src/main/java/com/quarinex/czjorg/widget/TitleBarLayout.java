/*
 * Title bar built entirely in code: a vertical layout holding a fixed-height RelativeLayout row
 * above a divider View. The row has a back icon on the left, a centred single-line title and a
 * right-hand row of action views. onMeasure forces the height to top padding plus bar plus
 * divider, so setImmersive, which sets the top padding, and setDividerHeight both feed that one
 * sum and call requestLayout. The setTitle overloads that take an Activity also make the back icon
 * finish that activity. Actions are either appended text buttons or one icon that replaces them
 * all.
 */
package com.quarinex.czjorg.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.StatusBarUtil;

import com.quarinex.czjorg.R;

/**
 * 标题栏：左侧返回按钮，居中标题，右侧操作按钮，底部分割线。
 * The bar is 48dp high, plus the divider, plus the status bar height when immersive.
 */
public class TitleBarLayout extends LinearLayout {

    private static final int BAR_HEIGHT_DP = 48;
    private static final int DEFAULT_DIVIDER_COLOR = 0xffe5e5e5;

    private RelativeLayout barLayout;
    private ImageView leftView;
    private TextView titleView;
    private LinearLayout rightLayout;
    private View dividerView;
    /**
     * Read only when addAction creates a button, so changing it later leaves existing actions in
     * their old colour.
     */
    private int actionTextColor;
    /**
     * In pixels, not dp; kept as a field because onMeasure adds it to the bar height.
     */
    private int dividerHeight = 1;

    public TitleBarLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The View constructor has already applied any background given in the attributes, so
        // white is set only when none was given.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
        actionTextColor = getResources().getColor(R.color.text_color_1);

        barLayout = new RelativeLayout(context);
        addView(barLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(BAR_HEIGHT_DP)));

        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setImageResource(R.drawable.icon_default_back);
        // As wide as the bar is tall, giving a square touch area.
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(dp(BAR_HEIGHT_DP),
                ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        barLayout.addView(leftView, leftParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(getResources().getColor(R.color.text_color_1));
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // Keeps the title clear of the side slots: screen width minus two bar heights minus 40dp.
        // At density 2 on a 720px screen that is 720 - 96 * 2 - 80 = 448px.
        titleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(BAR_HEIGHT_DP) * 2 - dp(40));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        barLayout.addView(titleView, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        barLayout.addView(rightLayout, rightParams);

        dividerView = new View(context);
        dividerView.setBackgroundColor(DEFAULT_DIVIDER_COLOR);
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
    }

    /**
     * The height is always the bar, the divider and, when immersive, the status bar padding,
     * whatever the layout asks for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the parent is ignored. At density 3, with no immersive padding and
        // the default divider, this gives 0 + 144 + 1 = 145px.
        int height = getPaddingTop() + dp(BAR_HEIGHT_DP) + dividerHeight;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Sets the title and makes the left button finish the activity.
     */
    public void setupTitle(Activity activity, int titleRes) {
        setTitle(activity, activity.getString(titleRes));
    }

    public void setup(Activity activity, int titleRes) {
        setTitle(activity, activity.getString(titleRes));
    }

    public void setTitle(Activity activity, int titleRes) {
        setTitle(activity, activity.getString(titleRes));
    }

    /**
     * The listener holds the activity, and it replaces any left click listener set before.
     */
    public void setTitle(final Activity activity, String title) {
        setTitle(title);
        setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Alpha of the bar's background, 0 (clear) to 1 (opaque); title and buttons stay opaque.
     */
    public void setTitleAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            // mutate() keeps the alpha off other drawables that share this one's constant state;
            // an alpha of 0.5 gives (int) 127.5 = 127.
            background.mutate().setAlpha((int) (alpha * 255));
        }
    }

    public void setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftImageResource(int resId) {
        leftView.setImageResource(resId);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setLayoutBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
        // The params object is changed in place; requestLayout below makes both the divider and
        // onMeasure's sum use the new height, and a height of 0 hides the divider.
        dividerView.getLayoutParams().height = height;
        dividerView.setVisibility(height > 0 ? VISIBLE : GONE);
        requestLayout();
    }

    /**
     * For screens drawn under a transparent status bar: the bar content is pushed below it.
     */
    public void setImmersive(boolean immersive) {
        // Only the top padding changes; left, right and bottom padding are kept.
        int top = immersive ? StatusBarUtil.getStatusBarHeight(getContext()) : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
    }

    /**
     * Adds a text button at the right end, after the ones already added.
     */
    public void addAction(TextAction action) {
        // Every call appends a new view, so adding the same action twice shows two buttons.
        TextView view = new TextView(getContext());
        view.setText(action.getText());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(actionTextColor);
        view.setGravity(Gravity.CENTER);
        // The 12dp side padding widens the tap area, and the height fills the bar.
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(action);
        rightLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the right buttons with one icon button.
     */
    public void setRightIconAction(RightIconAction action) {
        // Cleared first, so text actions from addAction are removed too; passing null just empties
        // the right side.
        rightLayout.removeAllViews();
        if (action == null) {
            return;
        }
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(action.getIconRes());
        view.setOnClickListener(action);
        rightLayout.addView(view, new LinearLayout.LayoutParams(dp(BAR_HEIGHT_DP),
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 15dp at density 1.5 is 22.5, which becomes 23.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Subclasses supply onClick; the label is fixed at construction and read by addAction.
     */
    public static abstract class TextAction implements OnClickListener {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Subclasses supply onClick; setRightIconAction loads iconRes as a drawable resource into a
     * square slot.
     */
    public static abstract class RightIconAction implements OnClickListener {
        private final int iconRes;

        public RightIconAction(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
