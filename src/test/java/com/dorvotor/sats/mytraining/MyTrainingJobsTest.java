/*
 * Runs the My Training screens end to end under Robolectric against the in-process server that
 * AppTest provides, after logging in before every test. Each test seeds or edits that server's
 * JSON under a lock, starts MyTrainingActivity and waits until its rows render, then clicks rows,
 * dialogs and forms and checks both the views and the server data. Rows are found by flattening a
 * view tree into pipe-separated visible texts. A click returns the started intent after a Parcel
 * round trip, so the next screen is built from what it would really receive. A finished screen's
 * result code is then fed back to its caller with receiveResult, and the test waits for the caller
 * to show the change.
 */
package com.dorvotor.sats.mytraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvotor.sats.AppTest;
import com.dorvotor.sats.R;
import com.dorvotor.sats.booking.BookingTabsActivity;
import com.dorvotor.sats.booking.NewTrainingActivity;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.calendar.CalendarView;
import com.dorvotor.sats.mytraining.details.MyTrainingDetails;
import com.dorvotor.sats.mytraining.list.MyTrainingStickyListAdapter;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Jobs 5 to 11: My Training, its statistics, an activity's details and own training, for Anna. */
@Config(qualifiers = "xhdpi")
public class MyTrainingJobsTest extends AppTest {

    /**
     * Set by startMyTraining. list(), calendar(), row(), click() and stats() all read it, so they
     * throw NullPointerException if called before startMyTraining.
     */
    private MyTrainingActivity myTraining;

    @Before
    public void logInAnna() throws Exception {
        // Called before logIn, so every test starts from a logged-in app whose member data sits
        // under id "1001" on the server.
        firstStartDone();
        logIn("anna@example.com", "anna123");
    }

    /** Day of today + days, as the server and the app's Swedish screens name it. */
    private static String day(int days, String pattern) {
        // Fixing the zone makes the day match the server's and the screens' day whatever the JVM's
        // default zone is; near midnight the default zone could otherwise name the neighbouring
        // day.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
        // Negative values count back, so day(-9, ...) names the day nine days ago.
        c.add(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat f = new SimpleDateFormat(pattern, new Locale("sv", "SE"));
        // Without this the formatter would print in the default zone and could show a different
        // day than the calendar holds.
        f.setTimeZone(c.getTimeZone());
        return f.format(c.getTime());
    }

    /**
     * "activities" is a map of member id to array, so new activities go into the "1001" array;
     * every other list is an array itself, and the cast throws ClassCastException if it is not.
     */
    private void addOnServer(String list, String json) throws Exception {
        // Takes the same lock as onServer and registration, so changes to the shared server data
        // don't interleave with other holders of that lock.
        synchronized (server) {
            JsonNode node = server.data().get(list);
            ((ArrayNode) (list.equals("activities") ? node.get("1001") : node)).add(new ObjectMapper().readTree(json));
        }
    }

    /**
     * Linear search over the member's activities by id. It returns the server's own node, so a put
     * on it changes the served data; null means absent, which deleteAnActivity checks.
     */
    private JsonNode onServer(String id) {
        synchronized (server) {
            for (JsonNode a : server.data().get("activities").get("1001")) {
                if (a.get("id").asText().equals(id)) {
                    return a;
                }
            }
            return null;
        }
    }

    private ActivityController<MyTrainingActivity> startMyTraining() throws Exception {
        // setup() runs the activity through create, start and resume, so its loading starts before
        // the wait below.
        ActivityController<MyTrainingActivity> controller = Robolectric.buildActivity(MyTrainingActivity.class).setup();
        myTraining = controller.get();
        // The rows get their type names once the activity types have come in.
        waitUntil(() -> list() != null && calendar().getAdapter() != null
                && texts(row("Along the water")).contains("|Running|Along the water|"));
        // The controller is returned so a test can recreate the activity; most tests use only the
        // field.
        return controller;
    }

    private MyTrainingStickyListAdapter list() {
        // The list view wraps the sticky adapter, so the test unwraps it to count and build rows.
        return (MyTrainingStickyListAdapter) myTraining.getList().getWrappedAdapter();
    }

    private CalendarView calendar() {
        return (CalendarView) myTraining.findViewById(R.id.mytraining_activities_calendar);
    }

    /**
     * Depth-first, each visible TextView adds its text plus "|". Only the TextView's own
     * visibility is checked, not its parents'. A row with "Running" then "Along the water" gives
     * "Running|Along the water|".
     */
    private static String texts(View view) {
        String s = view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s += texts(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }

    /** The list row that shows the text, or null. */
    private View row(String text) {
        // Each row is built fresh with no view to reuse, so its texts reflect the adapter's
        // current data.
        for (int i = 0; i < list().getCount(); i++) {
            View v = list().getView(i, null, myTraining.getList());
            // The leading "|" makes the match whole-text on both sides, so looking for "Legs"
            // won't match a row that shows only "Legs and back".
            if (("|" + texts(v)).contains("|" + text + "|")) {
                return v;
            }
        }
        return null;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the row (or its view with the id) and returns the intent of the screen it starts. */
    private Intent click(String rowText, int id) {
        // row returns null for an unknown text, and the click below then throws
        // NullPointerException.
        View row = row(rowText);
        (id == 0 ? row : row.findViewById(id)).performClick();
        // Runs the main-looper work the click posted, so the started activity has been recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only activities started for a result are seen here; if none was started this line throws
        // NullPointerException.
        return parcelled(shadowOf(myTraining).getNextStartedActivityForResult().intent);
    }

    /** The intent as another screen gets it on a phone: through a Parcel. */
    private static Intent parcelled(Intent intent) {
        // Writing and reading back through a Parcel drops anything that is not parcelable in the
        // intent's extras, as a real hand-off between screens would.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; without it the read would begin at the end of the written data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static void clickDialog(int id) {
        // Acts on the most recently shown dialog only, so the dialog must already be open.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks the activity type at the position of the own-training form's popup list. */
    private void pickType(android.app.Activity a, int position) throws Exception {
        // Opens the type popup on the given screen, which works the same on the own-training tab
        // and on the edit form.
        a.findViewById(R.id.new_training_activity_button).performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The types arrive asynchronously, so the test waits for all six before clicking by
        // position.
        waitUntil(() -> types.getAdapter().getCount() == 6);
        types.performItemClick(null, position, 0);
    }

    private MyTrainingDetails openDetails(String rowText, int id) {
        // Builds the details screen from the parcelled intent, with id 0 meaning the whole row is
        // clicked.
        return Robolectric.buildActivity(MyTrainingDetails.class, click(rowText, id)).setup().get();
    }

    @Test
    public void seeMyTraining() throws Exception {
        // A class booked tomorrow at Kungsholmen with Johan Ek, beside Anna's four activities.
        addOnServer("bookings", "{\"id\":\"b9\",\"member\":\"1001\",\"classId\":\"p3-" + day(1, "yyyyMMdd")
                + "\",\"status\":\"confirmed\",\"activityStatus\":\"PLANNED\",\"comment\":\"\"}");
        // Adds a type whose name is shown for activities of type OTHER that have no subtype, as
        // checked at the end.
        addOnServer("activityTypes", "{\"type\":\"OTHER\",\"name\":\"Other training\"}");
        startMyTraining();
        // The list's panel reaches from below the tabs, less the padding, at any density.
        assertEquals(myTraining.findViewById(R.id.inner_layout).getMeasuredHeight() - myTraining.mTabHost.getMeasuredHeight()
                - (int) app.getResources().getDimension(R.dimen.layout_basic_padding), myTraining.mSlidingUpPanelLayout.getPanelHeight());
        // Six rows: Anna's four activities, the booked class and the "Add own training" footer.
        assertEquals(6, list().getCount());
        assertTrue(texts(row("Along the water")).contains("Running|Along the water|Done|"));
        assertTrue(texts(row("Interval")).contains("Interval|30 min|Kungsholmen|Johan Ek|"));
        assertTrue(texts(row("Cycling")).contains("Cycling|30 min|No comment|"));
        // Sums the calendar's per-week counts from 60 weeks back to 10 weeks ahead, a span wide
        // enough for all seeded items: 4 activities plus the booked class give 5, of which 2 are
        // completed.
        int all = 0, done = 0;
        for (int week = -60; week <= 10; week++) {
            all += calendar().getItem(week).numActivities;
            done += calendar().getItem(week).numCompletedActivities;
        }
        assertEquals(5, all);
        assertEquals(2, done);

        // Reuses s1's date so the new activity lands in an existing past week.
        addOnServer("activities", "{\"id\":\"s9\",\"date\":\"" + onServer("s1").get("date").asText() + "\",\"source\":\"OTHER\","
                + "\"durationInMinutes\":30,\"type\":\"OTHER\",\"subType\":\"swimming\",\"comment\":\"Lake\",\"status\":\"COMPLETED\"}");
        // An activity of a type that has no subtype shows that type's name.
        addOnServer("activities", "{\"id\":\"s10\",\"date\":\"" + onServer("s1").get("date").asText() + "\",\"source\":\"OTHER\","
                + "\"durationInMinutes\":20,\"type\":\"OTHER\",\"comment\":\"Stretch\",\"status\":\"COMPLETED\"}");
        // The options button makes the screen load again, and the wait lasts until both new
        // activities appear (6 + 2 = 8 rows).
        myTraining.findViewById(R.id.actionbar_options).performClick();
        waitUntil(() -> list().getCount() == 8);
        assertTrue(texts(row("Lake")).contains("Swimming|Lake|Done|"));
        assertTrue(texts(row("Stretch")).contains("Other training|Stretch|Done|"));
    }

    @Test
    public void seeTrainingStatistics() throws Exception {
        startMyTraining();
        // Switches to the tab tagged "statistic"; stats() reads the fragment at position 1.
        myTraining.mTabHost.setCurrentTabByTag("statistic");
        // Sessions per week are sessions divided by weeks in the period, printed with a decimal
        // comma. 3 sessions over roughly 4 to 4.4 weeks round to 0,7 or 0,8 depending on the
        // month, so both are accepted; 3 over about 13 weeks is 0,2, and 3 over 52 is 0,06, which
        // rounds to 0,1.
        waitUntil(() -> stats().matches("Last month\\|Training sessions\\|3\\|Sessions per week\\|0,[78]\\|Hours\\|2\\|"
                + "Last three months\\|Training sessions\\|3\\|Sessions per week\\|0,2\\|Hours\\|2\\|"
                + "Last year\\|Training sessions\\|3\\|Sessions per week\\|0,1\\|Hours\\|2\\|"));

        // Back from adding own training (from the list's footer) with 30 minutes more, 9 days ago.
        addOnServer("activities", "{\"id\":\"s9\",\"date\":\"" + onServer("s1").get("date").asText() + "\",\"source\":\"OTHER\","
                + "\"durationInMinutes\":30,\"type\":\"OTHER\",\"subType\":\"swimming\",\"comment\":\"\",\"status\":\"PLANNED\"}");
        // Clicks the footer's add button, which starts a screen for a result; that screen is never
        // run here.
        Intent ownTraining = click("Add own training", R.id.mytraining_list_footer_add_training_button);
        // RESULT_OK for that request makes the list reload, and the statistics pick up the
        // activity added above.
        shadowOf(myTraining).receiveResult(ownTraining, android.app.Activity.RESULT_OK, null);
        // Four sessions over about 13 weeks give 0,31, shown as 0,3; the added 30 minutes raise
        // the hours from 2 to 3.
        waitUntil(() -> stats().matches("Last month\\|Training sessions\\|4\\|.*\\|Hours\\|3\\|Last three months\\|Training sessions\\|4\\|"
                + "Sessions per week\\|0,3\\|Hours\\|3\\|Last year\\|Training sessions\\|4\\|.*"));
    }

    @Test
    public void myTrainingRecreatedOnItsStatisticsTabStaysThere() throws Exception {
        ActivityController<MyTrainingActivity> controller = startMyTraining();
        myTraining.mTabHost.setCurrentTabByTag("statistic");
        // recreate() rebuilds the activity through saved state; the new instance must come back on
        // the same tab.
        assertEquals("statistic", controller.recreate().get().mTabHost.getCurrentTabTag());
    }

    private String stats() {
        // The fragment is null until its tab is created, and its view is null until inflated; ""
        // keeps waitUntil polling.
        View v = myTraining.mTabsAdapter.getFragment(1) == null ? null : myTraining.mTabsAdapter.getFragment(1).getView();
        return v == null ? "" : texts(v);
    }

    /** Draws the calendar as time passes until the week under its center is the given one. */
    private void calendarReaches(int week) throws Exception {
        // A Canvas with no bitmap is enough to run the view's draw code.
        Canvas canvas = new Canvas();
        waitUntil(() -> {
            // Each poll advances the main looper by 50 ms and draws once, since the calendar's
            // scrolling moves only as time passes and frames are drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            calendar().draw(canvas);
            return calendar().getSelected() == week;
        });
    }

    @Test
    public void theCalendarGoesToATappedWeekAndToADatesWeek() throws Exception {
        startMyTraining();
        // A tap on the rightmost cell, two weeks ahead; a new layout of the same size keeps it there.
        long t = SystemClock.uptimeMillis();
        // 10 px inside the right edge, at half height, hits the rightmost week cell.
        float x = calendar().getWidth() - 10, y = calendar().getHeight() / 2f;
        // Down then up 50 ms later, at the same point, makes a tap rather than a drag.
        calendar().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        calendarReaches(2);
        // A fresh layout at the same size must keep the selected week at 2.
        calendar().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calendar().getSelected());

        // Saturday 2 January 2027 lies in the last week of 2026.
        Calendar date = CalendarHelper.getInstance();
        // Noon keeps the date away from a day boundary in any zone shift.
        date.set(2027, Calendar.JANUARY, 2, 12, 0);
        calendar().setPositionByDate(date.getTime());
        // The expected position is the number of weeks from now to that date, counted by the same
        // helper the calendar uses.
        calendarReaches(CalendarHelper.countWeeksBetween(CalendarHelper.getInstance(), date));
    }

    @Test
    public void addOwnTrainingAtHalfPastToThePhonesCalendar() throws Exception {
        // Shifts s4 from 08:00 to 08:30 by editing its date string, so the zone offset the server
        // writes stays as it was.
        String at = onServer("s4").get("date").asText().replace("T08:00", "T08:30");
        // The node is edited in place, so the server serves the new time.
        synchronized (server) {
            ((ObjectNode) onServer("s4")).put("date", at);
        }
        startMyTraining();
        // s4 is the future "Cycling" row; its add-to-calendar button asks first in a dialog.
        row("Cycling").findViewById(R.id.mytraining_list_item_future_addtocalendar).performClick();
        clickDialog(R.id.dialogPositiveButton);
        Intent event = shadowOf(myTraining).getNextStartedActivity();
        // The Z pattern parses the numeric offset in the server's string, so begin is the same
        // instant the app should hand to the calendar.
        long begin = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(at).getTime();
        assertEquals(begin, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The end is 30 min × 60000 ms = 1,800,000 ms after the start, matching s4's 30-minute
        // duration.
        assertEquals(begin + 30 * 60000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void aClassSentWithoutItsBookingShowsAndItsDetailsOpenNothing() throws Exception {
        // A class taken the day after tomorrow that the server sends without its booking.
        addOnServer("activities", "{\"id\":\"s9\",\"date\":\"" + onServer("s4").get("date").asText() + "\",\"source\":\"SATS\","
                + "\"durationInMinutes\":45,\"type\":\"GROUP\",\"subType\":\"Yoga\",\"comment\":\"\",\"status\":\"PLANNED\"}");
        startMyTraining();
        // The class's details button is clicked even though no booking exists for it.
        row("Yoga").findViewById(R.id.mytraining_list_item_future_details).performClick();
        // settle() runs pending work so any started activity would have been recorded.
        settle();
        assertNull(shadowOf(myTraining).getNextStartedActivityForResult());
    }

    @Test
    public void seeAnActivitysDetails() throws Exception {
        startMyTraining();
        // Id 0 clicks the whole row of a past activity.
        MyTrainingDetails past = openDetails("Along the water", 0);
        waitUntil(() -> text(past, R.id.mytraining_details_type).equals("Running"));
        // The date is shown in the Swedish pattern, nine days back in Stockholm time.
        assertEquals(day(-9, "EEEE d MMMM"), text(past, R.id.mytraining_details_date));
        assertEquals("40 minutes", text(past, R.id.mytraining_details_lenght));
        assertEquals("7 km", text(past, R.id.mytraining_details_distance));
        assertEquals("Along the water", text(past, R.id.mytraining_details_add_comment));
        assertEquals(R.id.mytraining_details_status_done, ((RadioGroup) past.findViewById(R.id.mytraining_details_status_group)).getCheckedRadioButtonId());

        // Opens the future activity's details through its cancel button.
        MyTrainingDetails future = openDetails("Cycling", R.id.mytraining_list_item_future_cancel_button);
        waitUntil(() -> text(future, R.id.mytraining_details_type).equals("Cycling"));
        assertEquals(day(2, "EEEE d MMMM"), text(future, R.id.mytraining_details_date));
        assertEquals("30 minutes", text(future, R.id.mytraining_details_lenght));
        assertEquals("12 km", text(future, R.id.mytraining_details_distance));
        // A future activity has no done/not-done choice, so that part is gone.
        assertEquals(View.GONE, future.findViewById(R.id.mytraining_details_status_layout).getVisibility());
    }

    @Test
    public void markAnActivityDoneWithAComment() throws Exception {
        startMyTraining();
        Intent intent = click("Legs", 0);
        MyTrainingDetails details = Robolectric.buildActivity(MyTrainingDetails.class, intent).setup().get();
        // Marks done, sets the comment, then saves from the action bar and confirms in a dialog.
        details.findViewById(R.id.mytraining_details_status_done).performClick();
        type(details, R.id.mytraining_details_add_comment, "Legs and back");
        details.findViewById(R.id.actionbar_options_text_button).performClick();
        clickDialog(R.id.dialogPositiveButton);
        // The details screen finishes only after the save, so the server checks follow it.
        waitUntil(details::isFinishing);
        assertEquals("COMPLETED", onServer("s3").get("status").asText());
        assertEquals("Legs and back", onServer("s3").get("comment").asText());

        // Hands the details screen's result code to the list, which must then show the new comment
        // and status.
        shadowOf(myTraining).receiveResult(intent, shadowOf(details).getResultCode(), null);
        waitUntil(() -> texts(row("Legs and back")).contains("Strength training|Legs and back|Done|"));
    }

    @Test
    public void editOwnTraining() throws Exception {
        startMyTraining();
        MyTrainingDetails details = openDetails("Cycling", R.id.mytraining_list_item_future_cancel_button);
        details.findViewById(R.id.mytraining_details_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details screen starts the edit form for a result; the form is built from the
        // parcelled intent.
        Intent change = parcelled(shadowOf(details).getNextStartedActivityForResult().intent);
        NewTrainingActivity edit = Robolectric.buildActivity(NewTrainingActivity.class, change).setup().get();
        // The form opens with the activity's current minutes and distance.
        assertEquals("30", text(edit, R.id.minutes_edit_text));
        assertEquals("12", text(edit, R.id.distance_edit_text));

        edit.findViewById(R.id.new_training_when_button).performClick();
        Calendar in3days = Calendar.getInstance();
        in3days.add(Calendar.DAY_OF_MONTH, 3);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(
                in3days.get(Calendar.YEAR), in3days.get(Calendar.MONTH), in3days.get(Calendar.DAY_OF_MONTH));
        clickDialog(R.id.dialogPositiveButton);
        // Position 5 in the type popup gives subType "swimming", as the server check below shows.
        pickType(edit, 5);
        type(edit, R.id.comments_edit_text, "Lake swim");
        // A distance the save can't read, then a change sent with no network: the form stays.
        type(edit, R.id.distance_edit_text, "3000000000");
        edit.findViewById(R.id.add_new_training_button).performClick();
        assertTrue(edit.findViewById(R.id.add_new_training_button).isEnabled());
        clickDialog(R.id.dialogPositiveOneButton);
        type(edit, R.id.distance_edit_text, "12");
        // Marks the active network as disconnected through its shadow, so the send fails.
        NetworkInfo network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        edit.findViewById(R.id.add_new_training_button).performClick();
        // The button is enabled again once the failed send has ended.
        waitUntil(() -> edit.findViewById(R.id.add_new_training_button).isEnabled());
        clickDialog(R.id.dialogPositiveOneButton);
        shadowOf(Looper.getMainLooper()).idle();
        // After the error dialog is closed the form is still open.
        assertFalse(edit.isFinishing());
        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        edit.findViewById(R.id.add_new_training_button).performClick();
        // Waits for both the success dialog and the server's stored subtype, since the send runs
        // asynchronously.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveOneButton) != null
                && onServer("s4").get("subType").asText().equals("swimming"));
        assertEquals("Lake swim", onServer("s4").get("comment").asText());
        clickDialog(R.id.dialogPositiveOneButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());

        // Passes the form's result code and parcelled result data back to the details screen,
        // which then shows the edited values.
        shadowOf(details).receiveResult(change, shadowOf(edit).getResultCode(), parcelled(shadowOf(edit).getResultIntent()));
        waitUntil(() -> text(details, R.id.mytraining_details_type).equals("Swimming"));
        assertEquals(new SimpleDateFormat("EEEE d MMMM", new Locale("sv", "SE")).format(in3days.getTime()),
                text(details, R.id.mytraining_details_date));
        assertEquals("Lake swim", text(details, R.id.mytraining_details_add_comment));
        // Minutes were not touched, so they stay at 30.
        assertEquals("30 minutes", text(details, R.id.mytraining_details_lenght));
    }

    @Test
    public void deleteAnActivity() throws Exception {
        startMyTraining();
        Intent intent = click("Along the water", 0);
        MyTrainingDetails details = Robolectric.buildActivity(MyTrainingDetails.class, intent).setup().get();
        // Remove asks in a dialog first, and deletion happens only after it is confirmed.
        details.findViewById(R.id.mytraining_details_remove).performClick();
        clickDialog(R.id.dialogPositiveButton);
        waitUntil(details::isFinishing);
        // onServer returns null once the activity is gone from the server.
        assertNull(onServer("s1"));

        shadowOf(myTraining).receiveResult(intent, shadowOf(details).getResultCode(), null);
        // Four activities and the footer minus the deleted one leave 4 rows.
        waitUntil(() -> list().getCount() == 4);
        assertNull(row("Along the water"));
    }

    @Test
    public void addOwnTraining() throws Exception {
        startMyTraining();
        Intent intent = click("Add own training", R.id.mytraining_list_footer_add_training_button);
        // The footer's intent opens the booking tabs with the own-training tab selected.
        BookingTabsActivity tabs = Robolectric.buildActivity(BookingTabsActivity.class, intent).setup().get();
        assertEquals(BookingTabsActivity.TABTAG_OWNTRAINING, tabs.getTabHost().getCurrentTabTag());
        // The form's type button shows the first type until another is picked.
        waitUntil(() -> text(tabs, R.id.new_training_activity_button).equals("Group training")); // the first type
        // Position 3 in the type popup gives subType "running".
        pickType(tabs, 3);
        // An empty duration must stop the save with a toast.
        type(tabs, R.id.minutes_edit_text, "");
        tabs.findViewById(R.id.add_new_training_button).performClick();
        assertEquals(app.getString(R.string.new_training_duration_is_mandatory), ShadowToast.getTextOfLatestToast());

        type(tabs, R.id.minutes_edit_text, "50");
        // Over the int range, so the form shows a dialog and stays usable.
        type(tabs, R.id.distance_edit_text, "3000000000"); // more than the save can read
        tabs.findViewById(R.id.add_new_training_button).performClick();
        assertTrue(tabs.findViewById(R.id.add_new_training_button).isEnabled());
        clickDialog(R.id.dialogPositiveOneButton);
        type(tabs, R.id.distance_edit_text, "8");
        type(tabs, R.id.comments_edit_text, "Park run");
        tabs.findViewById(R.id.add_new_training_button).performClick();
        // The save is asynchronous; the member's four activities plus the new one make 5, with the
        // new one last.
        waitUntil(() -> server.data().get("activities").get("1001").size() == 5);
        JsonNode added = server.data().get("activities").get("1001").get(4);
        assertEquals("running", added.get("subType").asText());
        assertEquals(50, added.get("durationInMinutes").asInt());
        // The distance is compared as text, so "8" passes whether it is stored as a string or a
        // number.
        assertEquals("8", added.get("distanceInKm").asText());

        // Going back ends the tabs screen, and its result code is then fed to the list.
        tabs.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(myTraining).receiveResult(intent, shadowOf(tabs).getResultCode(), null);
        waitUntil(() -> row("Park run") != null);
        // The new row shows the type, "50 min" and the comment.
        assertTrue(texts(row("Park run")).contains("Running|50 min|Park run|"));
    }
}
