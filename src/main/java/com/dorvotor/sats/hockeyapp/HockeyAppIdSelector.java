/*
 * Holds the build-type names compared against BuildConfig.BUILD_TYPE and reads the HockeyApp app
 * id from a string resource rather than from code.
 */
package com.dorvotor.sats.hockeyapp;

import android.content.Context;

import com.dorvotor.sats.R;

public final class HockeyAppIdSelector {

    private HockeyAppIdSelector() {
    }

    public static final String RELEASE = "release";

    public static final String PREVIEW = "preview";

    public static final String DEBUG   = "debug";

    public static String getAppId(final Context context) {
        return context.getString(R.string.hockeyapp_id);
    }
}
