/*
 * Receives GCM intents handed over by NotificationBroadcastReceiver and, for a data message
 * addressed to the signed-in user, posts a notification about a booked class. sendNotification
 * gives the notification a time-based id and attaches three service pending intents carrying that
 * id: tapping the body runs StartActivityService, the unbook action runs CancelBookingService with
 * the class id, and the OK action runs CancelNotificationService. Each of those services dismisses
 * the notification by that id. The public constants are the extra keys and local broadcast actions
 * these services share.
 */
package com.dorvotor.sats.api.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.notification.NotificationBroadcastReceiver;

public class NotificationService extends IntentService {
	
	private static final String TAG = "XXXX";
	
    /**
     * Extra key for the notification id that each action service uses to dismiss the notification.
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    /**
     * Also the key under which the class id is read from the GCM payload in sendNotification.
     */
    public static final String CLASS_ID = "CLASS_ID";
    public static final String START_ACTIVITY = "start_activity";
    /**
     * Local broadcast action sent by StartActivityService, which also puts it as a boolean extra
     * set to true.
     */
    public static final String GO_TO_MY_TRAINING = "go_to_training";
    public static final String CANCEL_BOOKING = "cancel_booking";
    
    private NotificationManager mNotificationManager;
    private int mNotificationId;

    public NotificationService() {
        super("NotificationService");
    }
  
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras skips all handling but still reaches the wake lock release
        // below.
        if (!extras.isEmpty()) {  
            /**
             * filter messages based on message type. Since it is likely that GCM will be extended in the
             * future with new message types, just ignore any message types you're not interested in, or that
             * you don't recognize. 
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            	
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
    
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                try {
					SATSLog.d(TAG, "Notification received with data= " + extras.getString("message"));
					// exerpid names the recipient; a missing value makes equals throw, which the
					// catch below prints, so no notification is posted.
					String recipientId = extras.getString("exerpid");
					// Messages for any user other than the current one are dropped silently.
					if (recipientId.equals(SatsApplication.get().getUserModel().getId())) {
						sendNotification(extras);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
        /**
         * Release the wake lock provided by the WakefulBroadcastReceiver.
         */
        NotificationBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Method called on receiving a message from GCM
     * @param message message details
     */
    private void sendNotification(Bundle message) {
        
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Each notification gets its own id, and its pending intents their own request code.
        mNotificationId = (int) System.currentTimeMillis();
        boolean startActivity = true;
        Intent activityIntent = new Intent(this, StartActivityService.class);
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        activityIntent.putExtra(NOTIFICATION_ID, mNotificationId);
        activityIntent.putExtra(START_ACTIVITY, startActivity);
        // The three pending intents share this request code but target different service classes,
        // so they stay distinct from each other.
        PendingIntent contentIntent = PendingIntent.getService(this, mNotificationId, activityIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent cancelBookingIntent = new Intent(this, CancelBookingService.class);
        cancelBookingIntent.putExtra(NOTIFICATION_ID, mNotificationId);
        // A payload without CLASS_ID puts a null class id here, which CancelBookingService passes
        // on to its request.
        cancelBookingIntent.putExtra(CLASS_ID, message.getString(CLASS_ID));
        PendingIntent cancelBookingPendingIntent = PendingIntent.getService(this, mNotificationId, cancelBookingIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        
        Intent cancelNotificationIntent = new Intent(this, CancelNotificationService.class);
        cancelNotificationIntent.putExtra(NotificationService.NOTIFICATION_ID, mNotificationId);
        cancelNotificationIntent.putExtra(START_ACTIVITY, false);
        PendingIntent cancelNotificationPendingIntent = PendingIntent.getService(this, mNotificationId, cancelNotificationIntent, 0);
        
        String notificationMessage = message.getString("message");
        
        // Expects ic_notification_big to be a bitmap drawable; the cast unwraps the bitmap for the
        // large icon.
        Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_notification_big)).getBitmap();
        
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        .setLargeIcon(bm)
        .setSmallIcon(R.drawable.ic_notification_icon)
        .setContentTitle("SATS ELIXIA")
        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
        .setTicker(notificationMessage)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setLights(getResources().getColor(R.color.purple), 1000, 1000)
        .setContentText(notificationMessage);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.addAction(0, getString(R.string.unbook), cancelBookingPendingIntent);
        mBuilder.addAction(0, getString(R.string.ok), cancelNotificationPendingIntent);
        // Posting under mNotificationId is what lets the action services cancel this notification
        // with the id in their extras.
        mNotificationManager.notify(mNotificationId, mBuilder.build());
    }

}
