/*
 * Maps error code strings to localized messages read from the app's string resources.
 * setDictionary fills one static map and getDictionary hands out that same map. Lookups therefore
 * find nothing until setDictionary has run, and any code that setDictionary does not put yields
 * null from get. The constants below are the keys to use.
 */
package com.dorvotor.sats.api;

import android.content.res.Resources;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;

import java.util.HashMap;

public class ErrorDictionary
{
	/**
	 * Each constant's value equals its name, so keys match only as exact, case-sensitive strings.
	 */
	public static final String MULTIPLE_PERSONS_FOUND = "MULTIPLE_PERSONS_FOUND";
	public static final String PARTICIPATION_PERSON_BLACKLISTED = "PARTICIPATION_PERSON_BLACKLISTED";
	public static final String PARTICIPATION_PERSON_BLOCKED = "PARTICIPATION_PERSON_BLOCKED";
	public static final String PARTICIPATION_PERSON_DOUBLE_PARTICIPATION = "PARTICIPATION_PERSON_DOUBLE_PARTICIPATION";
	public static final String BOOKING_WAITING_LIST_FULL = "BOOKING_WAITING_LIST_FULL";
	public static final String BOOKING_RESTRICTION = "BOOKING_RESTRICTION";
	public static final String NO_PRIVILEGE_FOR_PARTICIPATION = "NO_PRIVILEGE_FOR_PARTICIPATION";
	public static final String TOO_EARLY_TO_BOOK_PARTICIPANT = "TOO_EARLY_TO_BOOK_PARTICIPANT";
	public static final String PARTICIPANT_TOO_MANY_OPEN_BOOKINGS = "PARTICIPANT_TOO_MANY_OPEN_BOOKINGS";
	public static final String PARTICIPANT_ALREADY_BOOKED = "PARTICIPANT_ALREADY_BOOKED";
	public static final String TOO_LATE_TO_BOOK_PARTICIPANT = "TOO_LATE_TO_BOOK_PARTICIPANT";
	public static final String PARTICIPANT_OCCUPIED = "PARTICIPANT_OCCUPIED";
	public static final String FULL_BOOKING_RESTRICTION = "FULL_BOOKING_RESTRICTION";
	public static final String IN_ADVANCE_LIMIT_BOOKING_RESTRICTION = "IN_ADVANCE_LIMIT_BOOKING_RESTRICTION";
	public static final String PERSON_DOUBLE_PARTICIPATION = "PERSON_DOUBLE_PARTICIPATION";
	public static final String PARTICIPANT_BLACKLISTED = "PARTICIPANT_BLACKLISTED";
	public static final String TOO_LATE_TO_CANCEL_BOOKING = "TOO_LATE_TO_CANCEL_BOOKING";
	public static final String TOO_LATE_TO_CANCEL_BY_CUSTOMER = "TOO_LATE_TO_CANCEL_BY_CUSTOMER";
	public static final String BOOKINGS_IN_FREEZE_PERIOD = "BOOKINGS_IN_FREEZE_PERIOD";
	public static final String CANNOT_PARTICIPATE_IN_FREEZE_PERIOD = "CANNOT_PARTICIPATE_IN_FREEZE_PERIOD";
	public static final String INVALID_STATUS = "INVALID_STATUS";
	public static final String CONCURRENT_CALLS = "CONCURRENT_CALLS";
	public static final String NO_NETWORK = "NO_NETWORK";
	public static final String EARLIEST_ALLOWED_BOOKING = "EARLIEST_ALLOWED_BOOKING";
	public static final String EARLIEST_ALLOWED_BOOKING_TIME = "EARLIEST_ALLOWED_BOOKING_TIME";
	public static final String EARLIEST_ALLOWED_BOOKING_DATE = "EARLIEST_ALLOWED_BOOKING_DATE";

	/**
	 * Static and shared by every caller; it starts empty.
	 */
	private static final HashMap<String, String> errorDictionary = new HashMap<String, String>();

	/**
	 * Requires SatsApplication.get() to return the running application. Messages are resolved in
	 * the resource locale current at call time, and they stay in that language until this runs
	 * again. A repeat call replaces each key's value instead of adding entries.
	 */
	public static void setDictionary()
	{
		Resources res = SatsApplication.get().getResources();
		// Most puts pair a code with the string resource named after it in lower case.
		errorDictionary.put(MULTIPLE_PERSONS_FOUND, res.getString(R.string.multiple_persons_found));
		errorDictionary.put(PARTICIPATION_PERSON_BLACKLISTED, res.getString(R.string.participation_person_blacklisted));
		errorDictionary.put(PARTICIPATION_PERSON_BLOCKED, res.getString(R.string.participation_person_blocked));
		errorDictionary.put(PARTICIPATION_PERSON_DOUBLE_PARTICIPATION,
				res.getString(R.string.participation_person_double_participation));
		errorDictionary.put(BOOKING_WAITING_LIST_FULL, res.getString(R.string.booking_waiting_list_full));
		errorDictionary.put(BOOKING_RESTRICTION, res.getString(R.string.booking_restriction));
		errorDictionary.put(NO_PRIVILEGE_FOR_PARTICIPATION, res.getString(R.string.no_privilege_for_participation));
		errorDictionary.put(TOO_EARLY_TO_BOOK_PARTICIPANT, res.getString(R.string.too_early_to_book_participant));
		errorDictionary.put(PARTICIPANT_TOO_MANY_OPEN_BOOKINGS,
				res.getString(R.string.participant_too_many_open_bookings));
		errorDictionary.put(PARTICIPANT_ALREADY_BOOKED, res.getString(R.string.participant_already_booked));
		errorDictionary.put(TOO_LATE_TO_BOOK_PARTICIPANT, res.getString(R.string.too_late_to_book_participant));
		errorDictionary.put(PARTICIPANT_OCCUPIED, res.getString(R.string.participant_occupied));
		errorDictionary.put(FULL_BOOKING_RESTRICTION, res.getString(R.string.full_booking_restriction));
		errorDictionary.put(IN_ADVANCE_LIMIT_BOOKING_RESTRICTION,
				res.getString(R.string.in_advance_limit_booking_restriction));
		errorDictionary.put(PERSON_DOUBLE_PARTICIPATION, res.getString(R.string.person_double_participation));
		errorDictionary.put(PARTICIPANT_BLACKLISTED, res.getString(R.string.participant_blacklisted));
		errorDictionary.put(TOO_LATE_TO_CANCEL_BOOKING, res.getString(R.string.too_late_to_cancel_booking));
		errorDictionary.put(TOO_LATE_TO_CANCEL_BY_CUSTOMER, res.getString(R.string.too_late_to_cancel_by_customer));
		errorDictionary.put(BOOKINGS_IN_FREEZE_PERIOD, res.getString(R.string.bookings_in_freeze_period));
		errorDictionary.put(CANNOT_PARTICIPATE_IN_FREEZE_PERIOD,
				res.getString(R.string.cannot_participate_in_freeze_period));
		errorDictionary.put(INVALID_STATUS, res.getString(R.string.invalid_status));
		errorDictionary.put(CONCURRENT_CALLS, res.getString(R.string.concurrent_calls));
		// NO_NETWORK uses the network_error resource, not one named after the code.
		errorDictionary.put(NO_NETWORK, res.getString(R.string.network_error));
		errorDictionary.put(EARLIEST_ALLOWED_BOOKING, res.getString(R.string.earliest_allowed_booking));
	}
	
	/**
	 * Returns the live static map, not a copy, so a change made by one caller is seen by every
	 * other caller.
	 */
	public static HashMap<String, String> getDictionary() {
		return errorDictionary;
	}
	
}
