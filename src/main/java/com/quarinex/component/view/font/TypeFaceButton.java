/*
 * Button that applies the shared font from FontLoader in each of its constructors.
 */
package com.quarinex.component.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 显示方正兰亭黑字体
 */
public class TypeFaceButton extends Button {

	public TypeFaceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        applyTypeface(context);
	}

	public TypeFaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        applyTypeface(context);
	}

	public TypeFaceButton(Context context) {
		super(context);
        applyTypeface(context);
	}

    private void applyTypeface(Context context) {
        // Skipped in the layout editor, where isInEditMode is true, so previews render with the
        // default font.
        if (!isInEditMode()) {
            setTypeface(FontLoader.getTypeface(context));
        }
    }
}
