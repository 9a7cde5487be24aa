/*
 * Passes each tag and message straight to the android.util.Log method of the same level, adding
 * nothing.
 */
package com.dorvotor.sats.base;

import android.util.Log;

/**
 * The app's logger, over android.util.Log. Safe to call from any thread.
 */
public class SATSLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
