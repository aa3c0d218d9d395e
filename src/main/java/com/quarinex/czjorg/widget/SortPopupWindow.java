package com.quarinex.czjorg.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 排序/筛选弹窗：在排序栏下方展开，覆盖到屏幕底部。
 * From Android 7 a full-height popup shown as a drop-down covers the anchor too, so its height is
 * cut to the space below the anchor.
 */
public class SortPopupWindow extends PopupWindow {

    public SortPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
