/*
 * Holds shared constants: a key for the statistic fragment position and the API level used for
 * adding to the calendar.
 */
package com.dorvotor.sats.base;

public class Constants {
	
	public static final String STATTISTIC_FRAGMENT_POSITION = "statisticFragmentPosition";
	public static final int APILEVEL_ADD_TO_CALENDAR = 14;
}
