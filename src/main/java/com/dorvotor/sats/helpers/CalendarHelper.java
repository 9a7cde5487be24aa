/*
 * Week arithmetic on Calendar objects in the app's locale. setBeginningOfWeek is the base step
 * that setEndOfWeek, convertToKey and both week formatters build on. convertToKey turns any
 * instant into a week number, so countWeeksBetween only has to subtract two keys. The set and
 * clear helpers change the Calendar passed in. convertToKey and the formatters work on clones and
 * leave the caller's calendar as it was.
 */
package com.dorvotor.sats.helpers;

import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.FormatterUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Calendar math for My Training. Weeks start on the first day of the week of the app's locale
 * (Monday for sv_SE, fi_FI and nb_NO) and run as [start, start of the next week).
 */
public class CalendarHelper {

    /**
     * A fixed day length. convertToKey divides local midnight millis by it, so 23- or 25-hour
     * daylight-saving days never shift the count.
     */
    private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * A new Calendar set to now, in the app's locale, on every call.
     */
    public static Calendar getInstance() {
        return Calendar.getInstance(SatsApplication.get().getLocale());
    }

    public static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves back to the first day of the calendar's week; the time of day is kept.
     */
    public static void setBeginningOfWeek(Calendar cal) {
        // Adding 7 keeps the left side non-negative before the modulo. With Monday (2) as the
        // first day and a Sunday (1) calendar, (1 - 2 + 7) % 7 = 6, so the calendar moves back six
        // days; on a Monday it moves back 0.
        int daysIntoWeek = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        // A negative DAY_OF_MONTH add rolls back into the previous month or year as needed.
        cal.add(Calendar.DAY_OF_MONTH, -daysIntoWeek);
    }

    /**
     * Moves to the first day of the next week, the exclusive end of the calendar's week.
     */
    public static void setEndOfWeek(Calendar cal) {
        setBeginningOfWeek(cal);
        // The result keeps the input's time of day; callers that need midnight must call clearTime
        // themselves.
        cal.add(Calendar.DAY_OF_MONTH, 7);
    }

    /**
     * The number of the week counted from the epoch: the same for every instant of one week and
     * one apart for neighbouring weeks, across year boundaries too.
     */
    public static int convertToKey(Calendar cal) {
        Calendar start = (Calendar) cal.clone();
        // Clearing the time first makes every instant of a week land on the same midnight.
        clearTime(start);
        setBeginningOfWeek(start);
        // Adding the zone and DST offsets turns UTC millis into local wall-clock millis, so local
        // midnight becomes an exact multiple of a day. For example, Stockholm midnight in winter
        // is 23:00 UTC the day before, and the +3,600,000 offset restores midnight.
        long localMillis = start.getTimeInMillis() + start.get(Calendar.ZONE_OFFSET) + start.get(Calendar.DST_OFFSET);
        // Week starts are always 7 days apart, so neighbouring weeks' day counts divided by 7
        // differ by exactly one.
        return (int) (localMillis / DAY_IN_MILLIS / 7);
    }

    public static int countWeeksBetween(Calendar from, Calendar to) {
        // Negative when to lies in an earlier week than from. For example, keys 2803 and 2800 give
        // 3.
        return convertToKey(to) - convertToKey(from);
    }

    public static void setYearAgo(Calendar cal) {
        cal.add(Calendar.YEAR, -1);
    }

    public static void set8WeekAfter(Calendar cal) {
        // Adds 56 days and crosses into the next year when needed.
        cal.add(Calendar.WEEK_OF_YEAR, 8);
    }

    /**
     * Short label of the calendar's week, first and last day as day/month, e.g. "2/3-8/3".
     */
    public static String formatFromToWeek(Calendar cal) {
        Calendar from = (Calendar) cal.clone();
        setBeginningOfWeek(from);
        Calendar to = (Calendar) from.clone();
        // Adding six days gives the last day inclusively, unlike the exclusive end from
        // setEndOfWeek.
        to.add(Calendar.DAY_OF_MONTH, 6);
        // MONTH is zero-based, hence the +1. Numbers are not zero-padded.
        return from.get(Calendar.DAY_OF_MONTH) + "/" + (from.get(Calendar.MONTH) + 1) + "-"
                + to.get(Calendar.DAY_OF_MONTH) + "/" + (to.get(Calendar.MONTH) + 1);
    }

    /**
     * The calendar's week as its first and last day, e.g. "2 mars - 8 mars" for sv_SE.
     */
    public static String formatNiceWeek(Calendar cal) {
        // Built anew on each call, so no formatter instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("d MMMM", SatsApplication.get().getLocale());
        Calendar from = (Calendar) cal.clone();
        setBeginningOfWeek(from);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 6);
        return format.format(from.getTime()) + " - " + format.format(to.getTime());
    }

    /**
     * Weekday, day and month, e.g. "måndag 2 mars" for sv_SE.
     */
    public static String formatNiceDayMonth(Calendar cal) {
        return FormatterUtil.getDateFormatter().mytrainingFormatter().format(cal.getTime());
    }
}
