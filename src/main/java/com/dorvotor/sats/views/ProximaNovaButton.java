/*
 * A Button that ignores the typeface argument and applies the face FontHelper.loadFontProximoNova
 * returns for the requested style.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorvotor.sats.helpers.FontHelper;

public class ProximaNovaButton extends Button {

    public ProximaNovaButton(Context context) {
        this(context, null);
    }

    public ProximaNovaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The original typeface survives only in the layout editor preview. At run time style
        // alone decides the font.
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            Typeface typeface = FontHelper.loadFontProximoNova(getContext(), style);
            super.setTypeface(typeface);
        }
    }
}
