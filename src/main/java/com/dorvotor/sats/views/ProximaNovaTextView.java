/*
 * A text view that renders with the face FontHelper.loadFontProximoNova gives for each requested
 * style.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvotor.sats.helpers.FontHelper;

public class ProximaNovaTextView extends TextView {

    public ProximaNovaTextView(Context context) {
        this(context, null);
    }

    public ProximaNovaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Edit mode forwards the original typeface and style. Otherwise tf is discarded and the
        // one-argument setter applies the loaded face.
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            Typeface typeface = FontHelper.loadFontProximoNova(getContext(), style);
            super.setTypeface(typeface);
        }
    }
}
