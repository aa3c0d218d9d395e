/*
 * A plain holder of two drawables, normal and selected, for one tab, with a getter and setter for
 * each; both are null until set.
 */
package com.quarinex.czjorg.widget;

import android.graphics.drawable.Drawable;

/**
 * The icons of one bottom tab: normal and selected.
 */
public class TabItem {

    private Drawable iconNormal;
    private Drawable iconSelected;

    public Drawable getIconNormal() {
        return iconNormal;
    }

    public void setIconNormal(Drawable iconNormal) {
        this.iconNormal = iconNormal;
    }

    public Drawable getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(Drawable iconSelected) {
        this.iconSelected = iconSelected;
    }
}
