/*
 * Radio button that applies the shared font from FontLoader in each of its constructors.
 */
package com.quarinex.component.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TypeFaceRadioButton extends RadioButton{

    public TypeFaceRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    public TypeFaceRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public TypeFaceRadioButton(Context context) {
        super(context);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        // Skipped in the layout editor, where isInEditMode is true, so design previews keep the
        // default font.
        if (!isInEditMode()) {
            setTypeface(FontLoader.getTypeface(context));
        }
    }
}
