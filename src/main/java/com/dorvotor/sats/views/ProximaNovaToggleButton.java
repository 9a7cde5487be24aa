/*
 * A toggle button whose typeface requests are answered with the face from
 * FontHelper.loadFontProximoNova for the same style.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.dorvotor.sats.helpers.FontHelper;

public class ProximaNovaToggleButton extends ToggleButton {

    public ProximaNovaToggleButton(Context context) {
        this(context, null);
    }

    public ProximaNovaToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Only the layout editor preview keeps the given typeface. At run time the style value
        // alone picks the font.
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            Typeface typeface = FontHelper.loadFontProximoNova(getContext(), style);
            super.setTypeface(typeface);
        }
    }
}
