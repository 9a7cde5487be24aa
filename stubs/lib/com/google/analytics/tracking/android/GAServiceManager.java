/*
 * Stand-in for Google Analytics SDK v2 (com.google.analytics.tracking.android), which no registry
 * serves. Written from the app's calls: holds the trackers' hits, and dispatch() hands them over,
 * here to the log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GAServiceManager {

	private static final GAServiceManager sInstance = new GAServiceManager();

	private final List<String> mHits = new ArrayList<String>();

	public static GAServiceManager getInstance() {
		return sInstance;
	}

	synchronized void queue(String hit) {
		mHits.add(hit);
	}

	public synchronized void dispatch() {
		for (String hit : mHits) {
			// Hits are logged here, not sent to Google Analytics as the SDK does.
			Log.d("GAServiceManager", hit);
		}
		mHits.clear();
	}
}
