/*
 * Stand-in for Google Analytics SDK v2 (com.google.analytics.tracking.android), which no registry
 * serves. Written from the app's calls: each hit is queued with GAServiceManager until it is
 * dispatched.
 */
package com.google.analytics.tracking.android;

public class Tracker {

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void sendView(String screen) {
		send("view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		send("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendTiming(String category, long intervalMillis, String name, String label) {
		send("timing " + category + "/" + name + "/" + label + " " + intervalMillis + " ms");
	}

	public void sendException(String description, boolean fatal) {
		send("exception " + description + (fatal ? " (fatal)" : ""));
	}

	private void send(String hit) {
		// Hits are kept as text for the log here, whereas the SDK sends them to Google Analytics.
		GAServiceManager.getInstance().queue(mTrackingId + " " + hit);
	}
}
