/*
 * Handles a tap on the notification body: it sends a local GO_TO_MY_TRAINING broadcast with the
 * flag extra set, launches CountryActivity in a new task when the app is not visible, records an
 * analytics event, and dismisses the notification by the id in the extras.
 */
package com.dorvotor.sats.api.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.settings.CountryActivity;

/**
 * Intent service to handle a click on the notification
 */
public class StartActivityService extends IntentService {

    private Service mService;

    public StartActivityService() {
        super("StartActivityService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        Bundle b = workIntent.getExtras();
        mService = this;
        // Go to "My Training" and dismiss notification
        int notificationId = b.getInt(NotificationService.NOTIFICATION_ID);

        Intent intent = new Intent(NotificationService.GO_TO_MY_TRAINING);
        intent.setAction(NotificationService.GO_TO_MY_TRAINING);
        intent.putExtra(NotificationService.GO_TO_MY_TRAINING, true);
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Application is not opened
        if (!SatsApplication.get().isApplicationVisible()) {
            // FLAG_ACTIVITY_NEW_TASK is required because a service context has no task to start
            // the activity in.
            startActivity(new Intent(this, CountryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        SatsApplication.get().getAnalytics().trackEvent(getString(R.string.analytics_notification_accept_goto), getString(R.string.analytics_notifications));

        // Dismiss notification
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }
}
