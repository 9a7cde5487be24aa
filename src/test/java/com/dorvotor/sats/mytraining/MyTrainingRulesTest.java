/*
 * Checks the rules My Training's screens rely on, with each part tested on its own rather than
 * through the screens. The locale is set to Swedish before every test. at() and model() build
 * fixed calendars and activity models: week starts, ends, keys and counts across a year change,
 * Swedish week and day labels, per-week counts in CalendarAdapter, the row kind ViewHolderFactory
 * picks, and an activity date read from the server's JSON and passed through a Parcel.
 */
package com.dorvotor.sats.mytraining;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.dorvotor.sats.R;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.calendar.CalendarAdapter;
import com.dorvotor.sats.mytraining.list.MyTrainingStickyListAdapter;
import com.dorvotor.sats.mytraining.list.viewholders.ViewHolderFactory;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** The rules My Training rests on: week math and labels, week grouping, row kinds, dates as JSON. */
@RunWith(RobolectricTestRunner.class)
public class MyTrainingRulesTest {

    @Before
    public void sweden() {
        // Sets the saved country, then has the app apply it, so the labels checked below come out
        // with Swedish month and weekday names.
        SatsApplication app = SatsApplication.get();
        SharedPreferencesHelper.setLocale(app.getString(R.string.settings_menu_country_sweden_uri));
        app.changeLanguage();
    }

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        // Starts from the helper's own instance, so both sides of an assertEquals share its
        // settings; Calendar.equals compares the zone and week settings as well as the time.
        Calendar c = CalendarHelper.getInstance();
        // Seconds and milliseconds are zeroed, because leftovers from the current time would break
        // equality with the helper's results.
        c.set(year, month, day, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static MyTrainingActivityModel model(Calendar at, String type, String subType, String status) {
        MyTrainingActivityModel m = new MyTrainingActivityModel();
        m.setDate(at.getTime());
        m.setType(type);
        m.setSubType(subType);
        m.setStatus(status);
        return m;
    }

    @Test
    public void weeksRunFromMondayToMondayAcrossTheNewYear() {
        // Thursday 31 December 2026 lies in the week of Monday 28 December to Sunday 3 January.
        Calendar c = at(2026, Calendar.DECEMBER, 31, 10, 0);
        // Moves back to the week's Monday and keeps the time of day.
        CalendarHelper.setBeginningOfWeek(c);
        assertEquals(at(2026, Calendar.DECEMBER, 28, 10, 0), c);
        c = at(2026, Calendar.DECEMBER, 31, 10, 0);
        // The end is the next Monday at the same time, not the Sunday, so a week is the span from
        // one Monday up to the next.
        CalendarHelper.setEndOfWeek(c);
        assertEquals(at(2027, Calendar.JANUARY, 4, 10, 0), c);

        // Every moment from Monday 00:00 to Sunday 23:59 shares one key, and the neighbouring
        // weeks differ by exactly 1.
        int key = CalendarHelper.convertToKey(at(2026, Calendar.DECEMBER, 28, 0, 0));
        assertEquals(key, CalendarHelper.convertToKey(at(2027, Calendar.JANUARY, 3, 23, 59)));
        assertEquals(key - 1, CalendarHelper.convertToKey(at(2026, Calendar.DECEMBER, 27, 23, 59)));
        assertEquals(key + 1, CalendarHelper.convertToKey(at(2027, Calendar.JANUARY, 4, 0, 0)));
        // A Sunday sits in week k-1 and the Monday eight days later in week k+1, so the count is
        // 2.
        assertEquals(2, CalendarHelper.countWeeksBetween(at(2026, Calendar.DECEMBER, 27, 12, 0), at(2027, Calendar.JANUARY, 4, 0, 0)));
        assertEquals(52, CalendarHelper.countWeeksBetween(at(2026, Calendar.JANUARY, 5, 0, 0), at(2027, Calendar.JANUARY, 4, 0, 0)));

        // The short label gives day/month for the week's Monday and Sunday; the longer ones use
        // Swedish month and weekday names.
        assertEquals("28/12-3/1", CalendarHelper.formatFromToWeek(at(2026, Calendar.DECEMBER, 31, 10, 0)));
        assertEquals("28 december - 3 januari", CalendarHelper.formatNiceWeek(at(2026, Calendar.DECEMBER, 31, 10, 0)));
        assertEquals("torsdag 31 december", CalendarHelper.formatNiceDayMonth(at(2026, Calendar.DECEMBER, 31, 10, 0)));
    }

    @Test
    public void theCalendarCountsEachWeeksActivitiesAndTheCompletedOnes() {
        Calendar monday = CalendarHelper.getInstance();
        // Time is cleared before moving to the Monday, so monday is the week's first minute.
        CalendarHelper.clearTime(monday);
        CalendarHelper.setBeginningOfWeek(monday);
        Calendar sunday = (Calendar) monday.clone();
        // 7 × 24 × 60 − 1 = 10079 minutes later is the last minute of the same week.
        sunday.add(Calendar.MINUTE, 7 * 24 * 60 - 1);
        Calendar lastSunday = (Calendar) monday.clone();
        lastSunday.add(Calendar.MINUTE, -1);
        Calendar threeWeeksAgo = (Calendar) monday.clone();
        // 20 days before a Monday is a Tuesday three weeks back, so it falls in week −3.
        threeWeeksAgo.add(Calendar.DAY_OF_MONTH, -20);

        CalendarAdapter adapter = new CalendarAdapter(Arrays.asList(model(monday, "GYM", "strength", "COMPLETED"),
                model(sunday, "OTHER", "running", "PLANNED"), model(lastSunday, "OTHER", "running", "COMPLETED"),
                model(threeWeeksAgo, "GROUP", "Yoga", "PLANNED")));
        // Indexed by week + 4: week −3 has the planned Yoga class {1,0}, week −1 the completed run
        // {1,1}, and week 0 two activities with one completed {2,1}.
        int[][] expected = {{0, 0}, {1, 0}, {0, 0}, {1, 1}, {2, 1}, {0, 0}};
        for (int week = -4; week <= 1; week++) {
            assertEquals(expected[week + 4][0], adapter.getItem(week).numActivities);
            assertEquals(expected[week + 4][1], adapter.getItem(week).numCompletedActivities);
        }
    }

    @Test
    public void eachActivityGetsItsKindOfRow() {
        Calendar past = CalendarHelper.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        Calendar future = CalendarHelper.getInstance();
        future.add(Calendar.DAY_OF_MONTH, 2);
        ViewHolderFactory factory = new ViewHolderFactory();
        // A dummy with the flag true is the footer row.
        assertEquals(ViewHolderFactory.FOOTER, factory.getTypeId(new MyTrainingStickyListAdapter.TrainingActivityModelDummy(new Date(), true)));
        assertEquals(ViewHolderFactory.PAST, factory.getTypeId(model(past, "GROUP", "Yoga", "PLANNED")));
        // A completed activity uses the past row even when its date is ahead.
        assertEquals(ViewHolderFactory.PAST, factory.getTypeId(model(future, "OTHER", "running", "COMPLETED")));
        assertEquals(ViewHolderFactory.GROUP_FUTURE, factory.getTypeId(model(future, "GROUP", "Yoga", "PLANNED")));
        // A GROUP activity whose subtype is also "GROUP" gets the OTHER_FUTURE row, not
        // GROUP_FUTURE.
        assertEquals(ViewHolderFactory.OTHER_FUTURE, factory.getTypeId(model(future, "GROUP", "GROUP", "PLANNED")));
        assertEquals(ViewHolderFactory.GYM_FUTURE, factory.getTypeId(model(future, "GYM", "strength", "PLANNED")));
        assertEquals(ViewHolderFactory.OTHER_FUTURE, factory.getTypeId(model(future, "OTHER", "running", "PLANNED")));
    }

    @Test
    public void anActivitysDateSurvivesItsWayAsJson() throws Exception {
        // As the server writes it (Stockholm, +0100), then from screen to screen in a Parcel.
        MyTrainingActivityModel read = new ObjectMapper().readValue(
                "{\"id\":\"s1\",\"date\":\"2026-12-07T18:30:00+0100\",\"type\":\"OTHER\",\"status\":\"PLANNED\"}", MyTrainingActivityModel.class);
        assertEquals(new Date(1796664600000L), read.getDate());
        Parcel parcel = Parcel.obtain();
        // The Parcel round trip must give back an equal date.
        read.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(read.getDate(), MyTrainingActivityModel.CREATOR.createFromParcel(parcel).getDate());
    }
}
