/*
 * Routes each broadcast it receives to NotificationService under a wake lock, so the device stays
 * awake until the service has handled the message.
 */
package com.dorvotor.sats.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dorvotor.sats.api.service.NotificationService;

/**
 * Receives the push messages and hands each one to NotificationService, keeping the device awake
 * until the service calls completeWakefulIntent.
 */
public class NotificationBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), NotificationService.class.getName());
		// setComponent retargets the received intent itself, so the service gets the push's
		// extras; startWakefulService holds a wake lock until completeWakefulIntent is called with
		// that intent.
		startWakefulService(context, (intent.setComponent(comp)));
		// Reports the broadcast as handled to an ordered-broadcast sender.
		setResultCode(Activity.RESULT_OK);
	}
}
