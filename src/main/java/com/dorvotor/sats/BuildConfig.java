package com.dorvotor.sats;

/**
 * Build values; HockeyAppActivityLifecycleCallbacks compares BUILD_TYPE with HockeyAppIdSelector's values.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
}
