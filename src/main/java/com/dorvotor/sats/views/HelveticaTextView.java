/*
 * A text view that answers each typeface request with FontHelper's Helvetica face for the same
 * style value.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvotor.sats.helpers.FontHelper;

public class HelveticaTextView extends TextView {

    public HelveticaTextView(Context context) {
        this(context, null);
    }

    public HelveticaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Edit mode keeps the caller's typeface so previews render. Otherwise the loaded face is
        // applied through the one-argument setter.
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            Typeface typeface = FontHelper.loadFontHelvetica(getContext(), style);
            super.setTypeface(typeface);
        }
    }
}
