/*
 * A Button that swaps any requested typeface for the Helvetica face FontHelper loads for the same
 * style.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorvotor.sats.helpers.FontHelper;

public class HelveticaButton extends Button {

    public HelveticaButton(Context context) {
        this(context, null);
    }

    public HelveticaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Only the layout editor preview keeps the passed typeface. Elsewhere tf is dropped and
        // only style selects the font.
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            Typeface typeface = FontHelper.loadFontHelvetica(getContext(), style);
            super.setTypeface(typeface);
        }
    }
}
