/*
 * Drives push notifications end to end: a push intent is broadcast, the services the app starts
 * are run by hand one at a time, and posted notifications are read from the shadow
 * NotificationManager. The tests cover a push for another member, opening a notification,
 * cancelling or dismissing a booking from its actions, and GCM's error messages. Bookings are
 * written into the server's data under its lock, since the server answers on other threads.
 */
package com.dorvotor.sats.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.dorvotor.sats.AppTest;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.settings.SettingsActivity;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Jobs 30 and 31: a push, its notification, its tap and its two actions. */
public class NotificationJobsTest extends AppTest {

    private ShadowNotificationManager notifications() {
        // The shadow keeps every notification posted and drops the cancelled ones, so tests can
        // count and read them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent pushFor(String memberId, String message, String bookingId) {
        // The GCM receive action, with the member id under exerpid, the text under message, and an
        // optional booking id under NotificationService.CLASS_ID.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message)
                .putExtra("exerpid", memberId).putExtra(NotificationService.CLASS_ID, bookingId);
    }

    /** Sends a push as the phone's GCM client delivers it, and runs the service the receiver starts. */
    private void push(Intent push) {
        // Emptied so the next started service is the one this broadcast leads to.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(push);
        // Delivers the broadcast to the receiver, which queues the service start but doesn't run
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        runNextService();
    }

    /**
     * Kept from runNextService so a test can destroy the booking-cancel service later.
     */
    private ServiceController<CancelBookingService> cancelService;

    /** Runs the service the app started last, as the system would. */
    private void runNextService() {
        // Takes the oldest queued start; a start must be queued, as getComponent is called on it.
        Intent intent = shadowOf(app).getNextStartedService();
        String name = intent.getComponent().getClassName();
        if (name.equals(NotificationService.class.getName())) {
            // The intent services are run synchronously by calling onHandleIntent on this thread.
            Robolectric.buildService(NotificationService.class, intent).create().get().onHandleIntent(intent);
        } else if (name.equals(StartActivityService.class.getName())) {
            Robolectric.buildService(StartActivityService.class, intent).create().get().onHandleIntent(intent);
        } else if (name.equals(CancelNotificationService.class.getName())) {
            Robolectric.buildService(CancelNotificationService.class, intent).create().get().onHandleIntent(intent);
        } else {
            // Any other service is taken to be the cancel service, run through onStartCommand
            // (flags 0, start id 1) and kept so the test can destroy it.
            cancelService = Robolectric.buildService(CancelBookingService.class, intent).create().startCommand(0, 1);
        }
    }

    @Test
    public void getAPushAndOpenIt() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // A push for a member id other than the one logged in posts nothing; the one for 1001
        // posts its text.
        push(pushFor("1002", "For Erik", null));
        assertEquals(0, notifications().size());
        push(pushFor("1001", "Your class starts in one hour", null));
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("Your class starts in one hour", shadowOf(n).getContentText());

        // Sending the tap's PendingIntent starts a service; running it must start
        // MyTrainingActivity, recorded on the settings screen's shadow, and clear the
        // notification.
        n.contentIntent.send();
        runNextService();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyTrainingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, notifications().size());
    }

    /** Books the member onto the 12:00 class (p3) the given number of days ahead, as the server keeps it. */
    private void booking(String id, int days) {
        // Class ids carry the day as yyyyMMdd in Stockholm time, as the server's schedule does;
        // days = 1 gives tomorrow there.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
        // The server's data is shared with the threads that answer requests, so every edit holds
        // its lock.
        synchronized (server) {
            ObjectNode b = ((ArrayNode) server.data().get("bookings")).addObject();
            b.put("id", id);
            b.put("member", "1001");
            // days * 86400000L is that many 24-hour days in milliseconds; the L keeps the product
            // a long.
            b.put("classId", "p3-" + f.format(System.currentTimeMillis() + days * 86400000L));
            b.put("status", "confirmed");
            b.put("activityStatus", "PLANNED");
            b.put("comment", "");
        }
    }

    private boolean serverHas(String bookingId) {
        synchronized (server) {
            // Looks for the quoted id anywhere in the bookings JSON, so the id must not occur as
            // another field's value.
            return server.data().get("bookings").toString().contains("\"" + bookingId + "\"");
        }
    }

    private List<String> listed(MyTrainingActivity activity) {
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = ((StickyListHeadersListView) activity.findViewById(R.id.mytraining_activities_list_stickylist)).getAdapter();
        // Before the screen's data loads the adapter is null and the list comes back empty, which
        // suits waitUntil.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ids.add(((MyTrainingActivityModel) adapter.getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void cancelABookingOrDismissFromTheNotification() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        booking("b901", 1);
        booking("b902", 2);
        MyTrainingActivity training = Robolectric.buildActivity(MyTrainingActivity.class).setup().get();
        // Waits for the first load to show b902, so its later disappearance comes from the cancel.
        waitUntil(() -> listed(training).contains("b902"));

        push(pushFor("1001", "Your class is tomorrow", "b902"));
        // actions[0] cancels the booking: b902 leaves the server and the open list while b901
        // stays.
        notifications().getAllNotifications().get(0).actions[0].actionIntent.send();
        runNextService();
        waitUntil(() -> !listed(training).contains("b902"));
        assertTrue(!serverHas("b902") && serverHas("b901") && listed(training).contains("b901"));
        assertEquals(0, notifications().size());
        // The stopped service leaves the screen's requests running.
        cancelService.destroy();
        assertTrue(training.getSpiceManager().isStarted());

        push(pushFor("1001", "Your class is tomorrow", "b901"));
        // actions[1] only dismisses: the notification goes and b901 stays on the server.
        notifications().getAllNotifications().get(0).actions[1].actionIntent.send();
        runNextService();
        assertEquals(0, notifications().size());
        assertTrue(serverHas("b901"));
    }

    @Test
    public void sendErrorAndDeletedPushesPostNothing() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
        // message_type marks GCM's own error and deletion notices, which post nothing even for the
        // logged-in member.
        push(pushFor("1001", "Lost", null).putExtra("message_type", "send_error"));
        push(pushFor("1001", "Deleted", null).putExtra("message_type", "deleted_messages"));
        assertEquals(0, notifications().size());
    }
}
