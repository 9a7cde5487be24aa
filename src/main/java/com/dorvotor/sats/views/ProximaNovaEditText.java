/*
 * An edit text whose typeface comes from FontHelper.loadFontProximoNova for the requested style,
 * except in the editor preview.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorvotor.sats.helpers.FontHelper;

public class ProximaNovaEditText extends EditText {

    public ProximaNovaEditText(Context context) {
        this(context, null);
    }

    public ProximaNovaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The editor preview passes tf and style through unchanged. On a device the loaded face
        // replaces tf entirely.
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            Typeface typeface = FontHelper.loadFontProximoNova(getContext(), style);
            super.setTypeface(typeface);
        }
    }
}
