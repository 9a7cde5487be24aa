/*
 * Caches one Typeface per Font in a static EnumMap, so each asset file is decoded at most once per
 * process. The two style helpers map a style to a Font and go through loadFont. loadFont is
 * synchronized on the class, which guards the shared map.
 */
package com.dorvotor.sats.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;

/**
 * Loads the app's faces from the assets once and keeps them. The asset files are copies of
 * DejaVu Sans (regular and bold, from Debian's fonts-dejavu-core) under the faces' names.
 */
public class FontHelper {

    public enum Font {
        HelveticaBold("fonts/Helvetica-Bold.ttf"),
        HelveticaRegular("fonts/Helvetica.ttf"),
        ProximaNovaRegular("fonts/ProximaNova-Regular.ttf");

        private final String mAssetPath;

        Font(String assetPath) {
            mAssetPath = assetPath;
        }
    }

    /**
     * Filled lazily by loadFont and never emptied.
     */
    private static final EnumMap<Font, Typeface> sTypefaces = new EnumMap<Font, Typeface>(Font.class);

    public static synchronized Typeface loadFont(Context context, Font font) {
        Typeface typeface = sTypefaces.get(font);
        if (typeface == null) {
            // Runs only on the first request for each face; later calls return the same Typeface
            // instance.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), font.mAssetPath);
            sTypefaces.put(font, typeface);
        }
        return typeface;
    }

    /**
     * The bold face for a bold style, the regular one otherwise.
     */
    public static Typeface loadFontHelvetica(Context context, int style) {
        // Only the BOLD bit counts. BOLD_ITALIC (3) & BOLD (1) is non-zero, giving the bold face,
        // while ITALIC (2) gives the regular face.
        return loadFont(context, (style & Typeface.BOLD) != 0 ? Font.HelveticaBold : Font.HelveticaRegular);
    }

    /**
     * Proxima Nova comes in its regular face only, whatever the style.
     */
    public static Typeface loadFontProximoNova(Context context, int style) {
        return loadFont(context, Font.ProximaNovaRegular);
    }
}
