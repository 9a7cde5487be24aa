/*
 * Registers HockeyApp update checks and crash reporting each time an activity resumes, choosing
 * what to register from BuildConfig.BUILD_TYPE and the app id from HockeyAppIdSelector. The update
 * registration is undone when an activity pauses. The other lifecycle callbacks are left empty.
 */
package com.dorvotor.sats.hockeyapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorvotor.sats.BuildConfig;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateActivity;
import net.hockeyapp.android.UpdateManager;

public class HockeyAppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        final String appId = HockeyAppIdSelector.getAppId(activity);

        // Check for updates
        if (BuildConfig.BUILD_TYPE.equals(HockeyAppIdSelector.DEBUG) ||
                (BuildConfig.BUILD_TYPE.equals(HockeyAppIdSelector.PREVIEW) && activity.getClass() != UpdateActivity.class)) {
            UpdateManager.register(activity, appId);
        }

        // HockeyApp Crash Handling
        if (BuildConfig.BUILD_TYPE.equals(HockeyAppIdSelector.RELEASE)) {
            // Release builds upload crash reports without asking, because shouldAutoUploadCrashes
            // returns true; debug and preview builds register with the default listener.
            CrashManager.register(activity, appId, new CrashManagerListener() {
                public boolean shouldAutoUploadCrashes() {
                    return true;
                }
            });
        } else if (BuildConfig.BUILD_TYPE.equals(HockeyAppIdSelector.DEBUG) || BuildConfig.BUILD_TYPE.equals(HockeyAppIdSelector.PREVIEW)) {
            CrashManager.register(activity, appId);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Undoes the registration made in onActivityResumed, and runs on every pause, including
        // release builds where nothing was registered.
        UpdateManager.unregister();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
