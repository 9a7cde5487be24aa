/*
 * Handles the notification's OK action on the IntentService worker thread: it records an analytics
 * event, optionally opens MyTrainingActivity, and dismisses the notification whose id arrived in
 * the extras.
 */
package com.dorvotor.sats.api.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.mytraining.MyTrainingActivity;

public class CancelNotificationService extends IntentService {

	public CancelNotificationService() {
		super("CancelNotificationService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		Bundle b = intent.getExtras();

		SatsApplication.get().getAnalytics().trackEvent(getString(R.string.analytics_notification_accept), getString(R.string.analytics_notifications));
		
		// Defaults to false; NotificationService puts false for this action, so from that path
		// only the dismissal runs.
		boolean startActivity = b.getBoolean(NotificationService.START_ACTIVITY, false);
		int notificationId = b.getInt(NotificationService.NOTIFICATION_ID);
		
		if (startActivity == true) {
			Intent myIntent = new Intent(CancelNotificationService.this, MyTrainingActivity.class);
			// Started through the application's activity manager as a new root rather than with
			// startActivity on this service.
			SatsApplication.get().getActivityManager().startActivityAsRoot(myIntent);
		}
		
		// Dismiss notification
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);

	}
}
