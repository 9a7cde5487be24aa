/*
 * Exercises class search, results, details, booking, cancelling and calendar export through the
 * real screens against the stub server. Tests set up state by writing bookings into the server's
 * data under its lock, open screens with Robolectric, wait for lists to load with waitUntil, and
 * act through the same buttons and confirmation dialogs a member uses. Class ids have the form
 * type-yyyyMMdd, so substring(0, 2) gives the type and substring(3) the day, and day builds those
 * dates in Stockholm time as the server does. Row views are built fresh from the adapter, so each
 * read shows the adapter's data at that moment.
 */
package com.dorvotor.sats.booking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvotor.sats.AppTest;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.model.BookingModel;
import com.dorvotor.sats.api.model.ClassModel;
import com.dorvotor.sats.api.model.SearchFilters;
import com.dorvotor.sats.booking.adapters.ClassesAdapter;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.mytraining.list.MyTrainingStickyListAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/** Jobs 12-18: searching classes, their results and details, booking, cancelling, the calendar. */
public class BookingJobsTest extends AppTest {

    /**
     * The results rows use the my-training item layout, whose cancel button carries the book and
     * unbook text.
     */
    private static final int BOOK = R.id.mytraining_list_item_future_cancel_button;

    @Test
    public void searchClassesSimply() throws Exception {
        firstStartDone();
        // Opens on the simple tab; the pager holds three pages, one per tab, and follows the tab
        // host.
        BookingTabsActivity tabs = Robolectric.buildActivity(BookingTabsActivity.class).setup().get();
        TabHost host = tabs.getTabHost();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Own training is the third page, index 2; the simple tab is index 0.
        host.setCurrentTabByTag(BookingTabsActivity.TABTAG_OWNTRAINING);
        assertEquals(2, pager.getCurrentItem());
        host.setCurrentTabByTag(BookingTabsActivity.TABTAG_SIMPLE);
        assertEquals(0, pager.getCurrentItem());

        View search = tabs.findViewById(R.id.booking_simple_search);
        // Searching before a center is picked only shows a toast and starts nothing.
        search.performClick();
        assertEquals(app.getString(R.string.booking_simple_first_choose_center), ShadowToast.getTextOfLatestToast());
        View center = tabs.findViewById(R.id.booking_simple_search_button);
        // Waits until the center button has a listener, so the click below opens the center list.
        waitUntil(center::hasOnClickListeners);
        center.performClick();
        ListView centers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(4, centers.getCount()); // Solna takes no online bookings
        centers.performItemClick(null, 0, 0); // Kungsholmen
        search.performClick();

        ShowClassesActivity shown = results(tabs);
        // The filters the search handed to the results screen: eight days of dates.
        ArrayList<String> sent = ((SearchFilters) shown.getIntent().getParcelableExtra(ShowClassesActivity.BUNDLE_IDENTIFIER_FILTERS)).getDates();
        assertEquals(8, sent.size());
        ClassesAdapter rows = rows(shown);
        Set<String> days = new HashSet<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Every row is at the picked center, 102.
            assertEquals("102", rows.getItem(i).getCenterFilterId());
            days.add(rows.getItem(i).getId().substring(3));
        }
        // The server keeps Stockholm time: its day may begin an hour before the phone's.
        assertTrue(sent.containsAll(days) && days.size() >= 7);
        // getView with no parent builds the first row only to read its location text.
        assertEquals("Kungsholmen", text(rows.getView(0, null, null), R.id.mytraining_list_item_future_location_text));
    }

    @Test
    public void searchClassesWithFiltersAndFavourites() throws Exception {
        firstStartDone();
        BookingTabsActivity tabs = openAdvancedTab();
        tabs.findViewById(R.id.booking_advanced_search_button).performClick();
        // Searching with nothing picked only shows a toast.
        assertEquals(app.getString(R.string.booking_advanced_nothing_picked), ShadowToast.getTextOfLatestToast());

        // Rows 1 to 3 of the date list, three days, which the results' three distinct days
        // confirm.
        pick(tabs, R.id.booking_advanced_dates_button, 1, 2, 3);
        for (int time : new int[] { R.id.booking_advanced_mid_morning, R.id.booking_advanced_afternoon, R.id.booking_advanced_night }) {
            ((CheckBox) tabs.findViewById(time)).setChecked(false); // morning and lunch stay
        }
        // Switches to favourites mode before picking; pick keeps clicking until the list dialog
        // opens.
        tabs.findViewById(R.id.booking_advanced_classes_favourites).performClick();
        pick(tabs, R.id.booking_advanced_classes_add, 0, 1); // Indoor Cycling, Interval
        tabs.findViewById(R.id.booking_advanced_centers_favourites).performClick();
        pick(tabs, R.id.booking_advanced_centers_add, 0, 1); // Stockholm City, Kungsholmen
        tabs.findViewById(R.id.booking_advanced_search_button).performClick();

        ClassesAdapter rows = rows(results(tabs));
        Set<String> kinds = new HashSet<String>();
        Set<String> days = new HashSet<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            // The first two characters of an id name the class type.
            kinds.add(rows.getItem(i).getId().substring(0, 2));
            days.add(rows.getItem(i).getId().substring(3));
        }
        // Yoga (another type) and the evening cycling (another time) are left out.
        assertEquals(new HashSet<String>(Arrays.asList("p1", "p3")), kinds);
        assertEquals(3, days.size());

        // A new advanced tab shows the two centers picked above as favourites once they load,
        // Kungsholmen second.
        ViewGroup favourites = (ViewGroup) openAdvancedTab().findViewById(R.id.booking_advanced_centers_favourites_list);
        waitUntil(() -> favourites.getChildCount() == 2);
        assertEquals("Kungsholmen", text(favourites.getChildAt(1), R.id.favourites_text));
    }

    @Test
    public void seeClassResultsWithWhatIsBooked() throws Exception {
        loggedIn();
        addBooking("1002", "p3-" + day(1), "confirmed"); // its one place taken
        // The logged-in member 1001 is queued for the full class and confirmed for the next day's.
        addBooking("1001", "p3-" + day(1), "queued");
        addBooking("1001", "p3-" + day(2), "confirmed");
        synchronized (server) {
            // The server returns 9 of the week's classes, which the row count and footer check
            // below rely on.
            server.data().put("searchLimit", 9); // of the week's ten classes
        }
        ShowClassesActivity shown = showKungsholmenWeek();
        ClassesAdapter rows = rows(shown);

        Set<String> days = new HashSet<String>();
        Set<Long> headers = new HashSet<Long>();
        for (int i = 0; i < rows.getCount(); i++) {
            days.add(rows.getItem(i).getId().substring(3));
            headers.add(rows.getHeaderId(i));
        }
        assertEquals(9, rows.getCount());
        // One header per distinct day: rows are grouped by day.
        assertEquals(days.size(), headers.size());
        View queued = row(rows, "p3-" + day(1));
        // A queued booking shows unbook and keeps its seats text, here 1.
        assertEquals(app.getString(R.string.unbook), text(queued, BOOK));
        assertEquals("1", text(queued, R.id.mytraining_list_item_future_remaining_seats));
        View booked = row(rows, "p3-" + day(2));
        assertEquals(app.getString(R.string.unbook), text(booked, BOOK));
        // A confirmed booking hides the seats.
        assertEquals(View.GONE, booked.findViewById(R.id.remaining_seats_holder).getVisibility());
        // A class with no booking offers book.
        assertEquals(app.getString(R.string.book), text(row(rows, "p3-" + day(3)), BOOK));
        // One footer view under the nine rows.
        assertEquals(1, ((ListView) shown.findViewById(R.id.show_classes_listview)).getFooterViewsCount());
    }

    @Test
    public void seeAClassDetails() throws Exception {
        firstStartDone();
        ShowClassesActivity shown = showKungsholmenWeek();
        Activity detail = openDetails(shown, rows(shown), "p3-" + day(1));
        // Center and instructor fill in later than the other texts, so the wait is for both to be
        // non-empty.
        waitUntil(() -> text(detail, R.id.class_center).length() > 0 && text(detail, R.id.class_instructor).length() > 0);
        assertEquals("Interval", text(detail, R.id.class_name));
        assertEquals("30 " + app.getString(R.string.minutes), text(detail, R.id.class_minutes));
        // The date text must hold the day of the month between spaces; parseInt drops a leading
        // zero, so 05 becomes 5.
        assertTrue(text(detail, R.id.class_date).contains(" " + Integer.parseInt(day(1).substring(6)) + " "));
        assertEquals("Kungsholmen", text(detail, R.id.class_center));
        assertEquals("Johan Ek", text(detail, R.id.class_instructor));
        assertEquals("Short bursts of hard work and rest.", text(detail, R.id.class_description));
        // The classification container's first child holds three circles, the second labelled
        // Strength.
        ViewGroup circles = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.class_classification_items)).getChildAt(0);
        assertEquals(3, circles.getChildCount());
        assertEquals("Strength", text(circles.getChildAt(1), R.id.progressBarTextView));
        int[] values = new int[3];
        for (int i = 0; i < 3; i++) {
            // mValue is read by reflection from each circle's fill view: the percentages 80, 50
            // and 20.
            values[i] = ReflectionHelpers.getField(circles.getChildAt(i).findViewById(R.id.circleFillView), "mValue");
        }
        assertArrayEquals(new int[] { 80, 50, 20 }, values);

        // Opened with no network, the screen stops its loader.
        shadowOf(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        // Rebuilt from the same intent once the active network reads as disconnected.
        Activity offline = Robolectric.buildActivity(ClassDetailActivity.class, detail.getIntent()).setup().get();
        // Only the loader going away is checked; if it stays, waitUntil times out and the test
        // fails.
        waitUntil(() -> offline.findViewById(R.id.actionbar_loader).getVisibility() == View.GONE);
    }

    @Test
    public void bookAClass() throws Exception {
        loggedIn();
        addBooking("1002", "p3-" + day(1), "confirmed"); // full
        ClassesAdapter rows = rows(showKungsholmenWeek());
        // The full class is confirmed in the dialog and ends in the queue message; the next day's
        // has room and is booked outright.
        confirm(row(rows, "p3-" + day(1)).findViewById(BOOK));
        // message reads the newest dialog on each poll, so the wait lasts until the result dialog
        // replaces the confirmation.
        waitUntil(() -> message().equals(app.getString(R.string.booking_message_you_are_placed_in_the_cue)));
        confirm(row(rows, "p3-" + day(2)).findViewById(BOOK));
        waitUntil(() -> message().equals(app.getString(R.string.booking_book_success)));

        // The server holds the member's state for each class.
        assertEquals("queued", bookingOf("1001", "p3-" + day(1)).get("status").asText());
        assertEquals("confirmed", bookingOf("1001", "p3-" + day(2)).get("status").asText());
        // Rows rebuilt after booking: the queued class still shows 1 in its seats text and the
        // booked one shows unbook.
        assertEquals("1", text(row(rows, "p3-" + day(1)), R.id.mytraining_list_item_future_remaining_seats));
        assertEquals(app.getString(R.string.unbook), text(row(rows, "p3-" + day(2)), BOOK));

        MyTrainingActivity training = Robolectric.buildActivity(MyTrainingActivity.class).setup().get();
        // My training lists the bookings once its adapter is set.
        waitUntil(() -> training.getList().getWrappedAdapter() != null);
        MyTrainingStickyListAdapter list = (MyTrainingStickyListAdapter) training.getList().getWrappedAdapter();
        Set<String> booked = new HashSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Only items carrying a booking are counted.
            if (list.getItem(i).getBooking() != null) {
                booked.add(list.getItem(i).getBooking().getClazz().getId());
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("p3-" + day(1), "p3-" + day(2))), booked);
    }

    @Test
    public void cancelABooking() throws Exception {
        loggedIn();
        addBooking("1001", "p3-" + day(1), "confirmed");
        ShowClassesActivity shown = showKungsholmenWeek();
        Activity detail = openDetails(shown, rows(shown), "p3-" + day(1));
        // For a booked class the details screen shows unbook at once.
        assertEquals(app.getString(R.string.unbook), text(detail, R.id.book_button));
        // Waits for the loading to end before pressing the button.
        waitUntil(() -> detail.findViewById(R.id.actionbar_loader).getVisibility() == View.GONE);
        detail.findViewById(R.id.book_button).performClick();
        // Saying no in the confirmation sends nothing and leaves the loader hidden.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.actionbar_loader).getVisibility());
        // Confirming this time cancels: the server loses the booking and the button turns back to
        // book.
        confirm(detail.findViewById(R.id.book_button));
        waitUntil(() -> message().equals(app.getString(R.string.booking_unbook_success)));
        assertNull(bookingOf("1001", "p3-" + day(1)));
        assertEquals(app.getString(R.string.book), text(detail, R.id.book_button));
    }

    @Test
    public void addAClassToThePhonesCalendar() throws Exception {
        loggedIn();
        addBooking("1001", "p3-" + day(1), "confirmed");
        ShowClassesActivity shown = showKungsholmenWeek();
        ClassesAdapter rows = rows(shown);
        // Only a booked class shows the add-to-calendar action; day(2)'s class isn't booked here.
        assertEquals(View.GONE, row(rows, "p3-" + day(2)).findViewById(R.id.mytraining_list_item_future_addtocalendar).getVisibility());
        confirm(row(rows, "p3-" + day(1)).findViewById(R.id.mytraining_list_item_future_addtocalendar));

        // The calendar insert is an ACTION_EDIT of the event type, beginning at the class's start
        // and ending 30 minutes later, 30 * 60000 ms.
        Intent event = shadowOf(shown).getNextStartedActivity();
        long begin = rows.getItem(position(rows, "p3-" + day(1))).getStartTime().getTime();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Interval", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(begin, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(begin + 30 * 60000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Kungsholmen", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("Johan Ek", event.getStringExtra(CalendarContract.Events.DESCRIPTION));

        // On a phone with no calendar app, the app says so under the action's title.
        shadowOf(app).checkActivities(true);
        // checkActivities makes startActivity fail when nothing resolves the intent, so the app
        // shows its failure dialog with the action's title in the header.
        confirm(row(rows, "p3-" + day(1)).findViewById(R.id.mytraining_list_item_future_addtocalendar));
        View header = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(app.getString(R.string.mytraining_list_item_add_to_calendar), text(header, R.id.title_text));
        assertEquals(app.getString(R.string.popup_calendar_message_fail), message());
    }

    @Test
    public void searchParamsFollowTheSelectionModes() {
        firstStartDone();
        // Lunch, afternoon and night are turned off, leaving morning and mid-morning, sent as
        // 06-09 and 09-11.
        SearchFilters f = new SearchFilters();
        f.setDates(list("20300301", "20300302"));
        f.setClassTypes(list("ct1", "ct2"));
        f.setCategoryClass("cat1");
        f.setCenters(list("101", "102"));
        f.setRegion("r1");
        f.setInstructors(list("i1", "i2"));
        f.setHasLunch(0);
        f.setHasAfternoon(0);
        f.setHasNight(0);
        // Selection 1 sends the explicit lists of class types, centers and instructors, and leaves
        // out the category and region.
        f.setClassesSelection(1);
        f.setCentersSelection(1);
        f.setInstructorsSelection(1);
        // Every parameter ends with &, the last included.
        assertEquals("?dates=20300301;20300302&classtypes=ct1;ct2&centers=101;102&instructors=i1;i2&timeintervals=06-09;09-11&",
                f.getParams());
        // Classes selection 2 sends the category, centers 0 the region, and instructors 0 nothing.
        f.setClassesSelection(2);
        f.setCentersSelection(0);
        f.setInstructorsSelection(0);
        assertEquals("?dates=20300301;20300302&classcategories=cat1&regions=r1&timeintervals=06-09;09-11&", f.getParams());
        // A simple search sends dates, category and the center list, with no time intervals.
        f.setSimpleSearch("1");
        assertEquals("?dates=20300301;20300302&classcategories=cat1&centers=101;102&", f.getParams());
    }

    @Test
    public void doubleBookingShowsTheDictionaryMessage() throws Exception {
        loggedIn();
        // The results load before the server-side booking, so the row still offers book.
        ClassesAdapter rows = rows(showKungsholmenWeek());
        addBooking("1001", "p3-" + day(1), "confirmed"); // booked elsewhere meanwhile
        confirm(row(rows, "p3-" + day(1)).findViewById(BOOK));
        // The server's refusal is shown with the dictionary's text for an already-booked
        // participant.
        waitUntil(() -> message().equals(app.getString(R.string.participant_already_booked)));
    }

    @Test
    public void bookingsMarkOnlyTheClassOfTheSameIdAndCenter() {
        firstStartDone();
        // The same id at another center and another id at the same center must stay unmarked.
        ClassModel same = classAt("x", "101");
        ClassModel otherCenter = classAt("x", "102");
        ClassModel otherId = classAt("y", "101");
        BookingModel booking = new BookingModel();
        booking.setId("b9");
        // The queue position 2 is copied onto the matched class.
        booking.setPositionInQueue(2);
        booking.setClass(classAt("x", "101"));
        // Any results screen will do for calling mergeBookingsWithActivities; the matching class
        // is put last of the three.
        showKungsholmenWeek().mergeBookingsWithActivities(new ArrayList<BookingModel>(Arrays.asList(booking)),
                new ArrayList<ClassModel>(Arrays.asList(otherId, otherCenter, same)));
        assertTrue(same.isBooked());
        assertEquals("b9", same.getBookingId());
        assertEquals(2, (int) same.getBookingPositionInQueue());
        assertFalse(otherCenter.isBooked());
        assertFalse(otherId.isBooked());
    }

    /**
     * A class with only id, center, name, start time and waiting-list count set.
     */
    private static ClassModel classAt(String id, String center) {
        ClassModel c = new ClassModel();
        c.setId(id);
        c.setCenterFilterId(center);
        c.setName(id + center);
        c.setStartTime(new Date());
        c.setWaitingListCount(0);
        return c;
    }

    /**
     * Copied into an ArrayList so the list can grow, which the fixed-size Arrays.asList list
     * can't.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }

    private void loggedIn() throws Exception {
        firstStartDone();
        logIn("anna@example.com", "anna123");
    }

    /** A booking made on the server, as another phone or member would. */
    private void addBooking(String member, String classId, String status) {
        synchronized (server) {
            ObjectNode b = ((ArrayNode) server.data().get("bookings")).addObject();
            // The id comes from the array's size after addObject, so with three bookings already
            // there the new one is t4; ids stay unique while bookings are only added.
            b.put("id", "t" + server.data().get("bookings").size());
            b.put("member", member);
            b.put("classId", classId);
            b.put("status", status);
            b.put("activityStatus", "PLANNED");
            b.put("comment", "");
        }
    }

    private JsonNode bookingOf(String member, String classId) {
        synchronized (server) {
            // Returns the first match, or null when the member has no booking for that class.
            for (JsonNode b : server.data().get("bookings")) {
                if (b.get("member").asText().equals(member) && b.get("classId").asText().equals(classId)) {
                    return b;
                }
            }
            return null;
        }
    }

    /** The day, days from today, as the server's schedule names it (yyyyMMdd in its zone). */
    private static String day(int days) {
        // Counted from now in Stockholm, so day(1) is tomorrow there even when the phone's zone is
        // on another date.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
        c.add(Calendar.DAY_OF_MONTH, days);
        // Locale.US keeps the digits ASCII whatever the default locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setTimeZone(c.getTimeZone());
        return f.format(c.getTime());
    }

    /** The results for Kungsholmen's classes of the week from tomorrow, with the filters a simple search passes. */
    private ShowClassesActivity showKungsholmenWeek() {
        SearchFilters filters = new SearchFilters();
        filters.setCenters(list("102"));
        // Days 1 to 7: tomorrow through a week ahead, in the server's zone.
        for (int i = 1; i <= 7; i++) {
            filters.getDates().add(day(i));
        }
        // Simple-search mode, so the params carry dates, category and centers only.
        filters.setSimpleSearch("1");
        Intent intent = new Intent(app, ShowClassesActivity.class).putExtra(ShowClassesActivity.BUNDLE_IDENTIFIER_FILTERS, filters);
        return Robolectric.buildActivity(ShowClassesActivity.class, intent).setup().get();
    }

    /** The results screen a search starts. */
    private ShowClassesActivity results(Activity from) {
        // Runs posted work so that the search's startActivity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ShowClassesActivity.class, next).setup().get();
    }

    private ClassesAdapter rows(ShowClassesActivity shown) throws Exception {
        StickyListHeadersListView list = (StickyListHeadersListView) shown.findViewById(R.id.show_classes_listview);
        // The list gets its adapter only once the results arrive.
        waitUntil(() -> list.getWrappedAdapter() != null);
        return (ClassesAdapter) list.getWrappedAdapter();
    }

    private static int position(ClassesAdapter rows, String classId) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).getId().equals(classId)) {
                return i;
            }
        }
        throw new AssertionError("no row " + classId);
    }

    private static View row(ClassesAdapter rows, String classId) {
        // A fresh view built from the adapter's current data, not the one on screen.
        return rows.getView(position(rows, classId), null, null);
    }

    /** Clicks the row's details action and opens the details screen it starts. */
    private Activity openDetails(ShowClassesActivity shown, ClassesAdapter rows, String classId) throws Exception {
        row(rows, classId).findViewById(R.id.mytraining_list_item_future_details).performClick();
        // The details screen is started for a result; waits until that start is queued.
        waitUntil(() -> shadowOf(shown).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(shown).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
    }

    private BookingTabsActivity openAdvancedTab() {
        Intent intent = new Intent(app, BookingTabsActivity.class)
                .putExtra(BookingTabsActivity.BUNDLE_IDENTIFIER_STARTTAB, BookingTabsActivity.TABTAG_ADVANCED);
        return Robolectric.buildActivity(BookingTabsActivity.class, intent).setup().get();
    }

    /** Clicks the button until its pick list opens (once the lists are loaded), picks the rows and confirms. */
    private void pick(Activity activity, int buttonId, int... positions) throws Exception {
        // The dialog open before clicking; the wait ends when a newer one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil(() -> {
            // Clicks on every poll, since the button opens nothing until its lists are loaded.
            activity.findViewById(buttonId).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        for (int position : positions) {
            // Clicks each given row of the dialog's list in turn.
            list.performItemClick(null, position, 0);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
    }

    /** Clicks the button and OK in the confirmation it asks for. */
    private static void confirm(View button) {
        button.performClick();
        // Presses OK on the newest dialog, the confirmation the click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
    }

    private static String message() {
        // The content text of the newest dialog, where the app's message dialogs put their text.
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_content));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
