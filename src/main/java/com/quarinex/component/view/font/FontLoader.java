/*
 * Loads the bundled font from the app assets on the first call and returns that same cached
 * Typeface afterwards, so the context passed on later calls is ignored.
 */
package com.quarinex.component.view.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 显示方正兰亭黑字体
 */
public class FontLoader {

    private static final String fontPath = "fonts/FZLanTingHeiS.ttf";
    private static Typeface cachedTypeface;

    public static Typeface getTypeface(Context context) {
        if (cachedTypeface == null) {
            cachedTypeface = Typeface.createFromAsset(context.getAssets(),
                    fontPath);
        }
        return cachedTypeface;
    }

}
