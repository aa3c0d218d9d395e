/*
 * Bottom-navigation tab view that keeps its icon and label in step with its selected state.
 * setTabItem stores the TabItem and finds the first ImageView child, or creates one at index 0
 * when there is none; setTabItem and setSelected then both call updateState. updateState picks the
 * selected or normal drawable from the TabItem and switches the first TextView child between two
 * colour resources.
 */
package com.quarinex.czjorg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.czjorg.R;

/**
 * 底部导航的一个 tab：图标在上，文字（布局里的 TextView）在下。
 * Selecting it shows the selected icon of its TabItem and colours the text green.
 */
public class TabItemLayout extends LinearLayout {

    private TabItem tabItem;
    private ImageView iconView;

    public TabItemLayout(Context context) {
        super(context);
        init();
    }

    public TabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setTabItem(TabItem tabItem) {
        this.tabItem = tabItem;
        // The ImageView found or made on the first call is reused, so a later call with another
        // TabItem adds no second icon.
        if (iconView == null) {
            iconView = findChild(ImageView.class);
        }
        if (iconView == null) {
            // Index 0 puts the icon above any existing label in the vertical layout.
            iconView = new ImageView(getContext());
            addView(iconView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        updateState();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateState();
    }

    private void updateState() {
        if (tabItem != null && iconView != null) {
            iconView.setImageDrawable(isSelected() ? tabItem.getIconSelected() : tabItem.getIconNormal());
        }
        // Looked up on every update rather than cached, so a label added after setTabItem is still
        // coloured.
        TextView textView = findChild(TextView.class);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(isSelected() ? R.color.main_green : R.color.text_color_2));
        }
    }

    /**
     * Returns the first direct child that is an instance of type, subclasses included, or null;
     * grandchildren are not searched.
     */
    private <V extends View> V findChild(Class<V> type) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }
}
