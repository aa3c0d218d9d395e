/*
 * A ProgressDialog that only passes the given theme to its superclass constructor.
 */
package com.quarinex.czjorg.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度对话框，外观由传入的主题决定（R.style.CustomDialog）。
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
