/*
 * Builds a calendar-event intent with begin and end times in milliseconds, title, description,
 * location and busy availability, then starts whichever app handles calendar events.
 * tryAddToCalendar fills the intent once and passes the same instance to addUsingEdit, then to
 * addUsingInsert only if no activity matched. Each of those sets its own action and the event MIME
 * type before starting the activity.
 */
package com.dorvotor.sats.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import java.util.Calendar;

/**
 * The very basic implementation to add the event into calendar.
 */
public final class AddToCalendarHelper {

    private AddToCalendarHelper() {}

    public static boolean tryAddToCalendar(Context context, Calendar calFromTime, Calendar calToTime,
                                           String title, String description, String location)
            throws ActivityNotFoundException {
        Intent intent = new Intent()
                .putExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, calFromTime.getTimeInMillis())
                .putExtra( CalendarContract.EXTRA_EVENT_END_TIME, calToTime.getTimeInMillis())
                .putExtra( CalendarContract.Events.TITLE, title)
                .putExtra( CalendarContract.Events.DESCRIPTION, description)
                .putExtra( CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra( CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        // Insert runs only when edit found no activity, so the result is false only when both
        // actions fail.
        boolean result = addUsingEdit(context, intent);
        if (!result) {
            result = addUsingInsert(context, intent);
        }
        return result;
    }

    public static boolean addUsingEdit(Context context, Intent intent) throws ActivityNotFoundException {
        try {
            intent.setAction( Intent.ACTION_EDIT);
            intent.setType( "vnd.android.cursor.item/event");
            context.startActivity(intent);
            return true;

        } catch( ActivityNotFoundException e ) {
        }

        // Reached only when no activity resolves the edit intent; the caller then falls back to
        // insert.
        return false;
    }

    public static boolean addUsingInsert(Context context, Intent intent) throws ActivityNotFoundException {
        try{
            intent.setAction(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.item/event");
            context.startActivity(intent);
            return true;

        } catch(ActivityNotFoundException e ) {
        }
        return false;
    }

}
