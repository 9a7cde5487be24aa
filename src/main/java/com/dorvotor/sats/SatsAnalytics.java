/*
 * Lazily built single wrapper around a Google Analytics tracker. The first getInstance call reads
 * the tracking id from resources and obtains the tracker. Every track method logs its arguments
 * and then forwards them to that tracker, so getInstance must succeed before any tracking call.
 */
package com.dorvotor.sats;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.dorvotor.sats.base.SATSLog;

public class SatsAnalytics
{
	private static SatsAnalytics mSatsAnalytics;
	private static final String sSatsCategoryAPI = "API";
	private static String sTrackerId;
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	private Context mContext = null;
	
	private SatsAnalytics(Context context) {
		if (mContext == null) {
			mContext = context;
			init(context);
		}
	}
	
	/**
	 * A non-null context is required on every call, but only the one passed on the first call is
	 * ever used.
	 */
	public static SatsAnalytics getInstance(Context context) {
		if (context == null) throw new IllegalArgumentException("The context can't be null");
		
		if (mSatsAnalytics == null)
			mSatsAnalytics = new SatsAnalytics(context);
		return mSatsAnalytics;
	}
	

	private void init(Context context) {
		sTrackerId = context.getString(R.string.ga_tracking_code);
		mGaInstance = GoogleAnalytics.getInstance(context);
		mGaTracker = mGaInstance.getTracker(sTrackerId);
	}

	public void trackView(String analyticsName)
	{
		SATSLog.e("analytics", "trackView " + analyticsName);
		mGaTracker.sendView(analyticsName);
	}
	
	public void trackTime(long intervalInMilliseconds, String name)
	{
		SATSLog.e("analytics", " trackTime " + name + " milis: " + intervalInMilliseconds);
		// All timings go under the fixed API category with no label.
		mGaTracker.sendTiming(sSatsCategoryAPI, intervalInMilliseconds, name, null);
	}
	
	public void trackEvent(String eventName, String eventCategory)
	{
		SATSLog.d("analytics", "Event= " + eventName + "/ Category= " + eventCategory);
		mGaTracker.sendEvent(eventCategory, eventName, null, null);
	}
	
	public void trackEvent(GACategory satsCategory, GAAction action) {
		// Events built from enum values default to the label Clicked.
		trackEvent(satsCategory, action, "Clicked");
	}
	
	/**
	 * Sends the category's key, not its constant name, together with the action's constant name.
	 */
	public void trackEvent(GACategory satsCategory, GAAction action, String label) {
		SATSLog.d("analytics", "Event= " + action.name() + "/ Category= " + satsCategory.getKey() + "/ Label= " + label);
		mGaTracker.sendEvent(satsCategory.getKey(), action.name(), label, null);
	}
	
	public void trackException(String exceptionMessage, boolean isFatal)
	{
		mGaTracker.sendException(exceptionMessage, isFatal);
	}
}
