/*
 * Cancels a class booking from the notification's unbook action: onStartCommand reads the class id
 * and notification id from the intent extras, then runs a CancelBookClassRequest on the
 * application's SpiceManager with CancelBookClassListener as its callback. On success the listener
 * sends a local CANCEL_BOOKING broadcast, dismisses the notification and stops the service; on
 * failure it shows a toast. The shared manager is started here only if it was not already running,
 * and onDestroy stops it only in that case.
 */
package com.dorvotor.sats.api.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.ErrorDictionary;
import com.dorvotor.sats.api.request.CancelBookClassRequest;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

public class CancelBookingService extends Service {

    private SpiceManager mSpiceManager;
    private Service mService;
    private int mNotificationId;
    /**
     * Stays false when the shared SpiceManager was already running when the command arrived.
     */
    private boolean mStartedSpiceManager;

    private CancelBookClassListener mCancelBookingListener = new CancelBookClassListener();

    private class CancelBookClassListener implements RequestListener<Boolean> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            String errorMessage = getString(R.string.cancel_booking_error);

            // Falls back to the generic cancel error unless the cause's message is a key of
            // ErrorDictionary; a cause whose message is such a key shows the mapped text instead,
            // and each null check keeps a missing cause or message on the default text.
            if (spiceException.getCause() != null
                    && spiceException.getCause().getMessage() != null
                    && ErrorDictionary.getDictionary().containsKey(
                    spiceException.getCause().getMessage()))
                errorMessage = ErrorDictionary.getDictionary().get(spiceException.getCause().getMessage());

            SATSLog.d("XXXX", "onRequestFailure= " + spiceException.getMessage());
            Toast.makeText(CancelBookingService.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(final Boolean blockClass) {
            Intent intent = new Intent(NotificationService.GO_TO_MY_TRAINING);
            // setAction replaces the GO_TO_MY_TRAINING action given to the constructor, so
            // receivers see CANCEL_BOOKING.
            intent.setAction(NotificationService.CANCEL_BOOKING);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

            // Dismiss notification
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(mNotificationId);
            // mService is this service, assigned in onStartCommand before the request runs, so the
            // service ends once the notification is gone.
            mService.stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SatsApplication.get().getAnalytics().trackEvent(
                getString(R.string.analytics_notification_cancel_booking),
                getString(R.string.analytics_notifications));

        // Start Spice Manager
        mSpiceManager = SatsApplication.get().getSpiceManager();
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
            mStartedSpiceManager = true;
        }

        Bundle b = intent.getExtras();

        // Must be assigned before execute below, since the success callback stops the service
        // through this field.
        mService = this;
        String classId = b.getString(NotificationService.CLASS_ID);
        // Bundle.getInt gives 0 if the extra is absent.
        mNotificationId = b.getInt(NotificationService.NOTIFICATION_ID);
        CancelBookClassRequest cancelBookClassRequest = new CancelBookClassRequest(classId);
        SatsApplication.get().getSpiceManager().execute(cancelBookClassRequest, mCancelBookingListener);

        // Not sticky: a restart would bring no intent, and so no booking to cancel.
        return Service.START_NOT_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SATSLog.d("XXXX", "Service onDestroy");
        // This is the application's SpiceManager: it is stopped only if this service started it.
        if (mStartedSpiceManager) {
            mSpiceManager.shouldStop();
        }
    }
}
