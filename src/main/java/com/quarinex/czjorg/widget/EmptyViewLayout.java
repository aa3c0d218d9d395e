/*
 * A state view built in code that covers a page while it loads, has no data or fails. It holds a
 * centred progress bar and a centred column of an image over a text. setState switches which of
 * these shows, and the content state hides the whole view. The empty image and text can be changed
 * at any time and show at once when the view is in the empty state. Taps go to this view's own
 * onClick, which decides whether to call the reload listener.
 */
package com.quarinex.czjorg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarinex.czjorg.R;

/**
 * 页面加载状态：1 加载中，2 无数据，3 加载失败，4 显示内容（本视图隐藏）。
 * A tap in state 2 or 3 reloads through the OnReloadListener, unless clickable is off.
 */
public class EmptyViewLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Any other value passed to setState acts like STATE_CONTENT and hides the view.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_CONTENT = 4;

    private ProgressBar progressBar;
    private LinearLayout messageLayout;
    private ImageView imageView;
    private TextView textView;

    private int currentState;
    /**
     * These two are applied by setState(STATE_EMPTY), so changes made in other states show on the
     * next switch to empty.
     */
    private int emptyImageRes = R.drawable.icon_nodata_default;
    private String emptyText;
    private boolean reloadClickable = true;
    private OnReloadListener onReloadListener;

    public EmptyViewLayout(Context context) {
        super(context);
        init(context);
    }

    public EmptyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // A background from XML is kept; otherwise white is used, so the content underneath does
        // not show through.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
        emptyText = getResources().getString(R.string.no_data_default);

        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        messageLayout.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.text_color_2));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 12dp gap is converted to pixels and truncated, for example density 3 gives 36 px.
        textParams.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        messageLayout.addView(textView, textParams);
        addView(messageLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Registering a click listener also makes the view clickable, so it takes taps in every
        // visible state.
        super.setOnClickListener(this);
        // Every new instance starts in the loading state and is therefore visible.
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        // The state is stored before the switch, so getCurrentState and the two setters see
        // unknown values too.
        currentState = state;
        switch (state) {
            case STATE_LOADING:
                setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                messageLayout.setVisibility(GONE);
                break;
            case STATE_EMPTY:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                messageLayout.setVisibility(VISIBLE);
                // The image is made visible again because the error state hides it.
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(emptyImageRes);
                textView.setText(emptyText);
                break;
            case STATE_ERROR:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                messageLayout.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                // The error text is fixed here; setEmptyText does not change it.
                textView.setText("加载失败，点击重试");
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setEmptyImageRes(int resId) {
        emptyImageRes = resId;
        // Outside the empty state only the stored value changes.
        if (currentState == STATE_EMPTY) {
            imageView.setImageResource(resId);
        }
    }

    public void setEmptyText(String text) {
        emptyText = text;
        if (currentState == STATE_EMPTY) {
            textView.setText(text);
        }
    }

    /**
     * Whether a tap on the empty or error state reloads. The view itself stays clickable, so taps
     * never fall through to the content below.
     */
    @Override
    public void setClickable(boolean clickable) {
        reloadClickable = clickable;
        // Only the reload flag follows the argument; the view itself stays clickable.
        super.setClickable(true);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps reload only in the empty or error state, only when reloading is on and only when a
        // listener is set.
        if (reloadClickable && onReloadListener != null
                && (currentState == STATE_EMPTY || currentState == STATE_ERROR)) {
            // The state is passed on, so the listener can tell an empty page from a failed load.
            onReloadListener.onReload(currentState);
        }
    }

    public interface OnReloadListener {
        void onReload(int state);
    }
}
