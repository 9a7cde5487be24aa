/*
 * A radio button whose text uses the Helvetica face FontHelper returns for the requested style,
 * not the typeface passed in.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dorvotor.sats.helpers.FontHelper;

public class HelveticaRadioButton extends RadioButton {

    public HelveticaRadioButton(Context context) {
        this(context, null);
    }

    public HelveticaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // In the editor preview the given typeface and style go straight to the superclass. At run
        // time only style reaches the loader.
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            Typeface typeface = FontHelper.loadFontHelvetica(getContext(), style);
            super.setTypeface(typeface);
        }
    }
}
