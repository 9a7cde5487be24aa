/*
 * Base list item holding the Calendar that subclasses read and format.
 */
package com.dorvotor.sats.base.model;

import java.util.Calendar;

public class TrainingListItem {

	Calendar mCalendar;
	
	public TrainingListItem(Calendar c) {
		mCalendar = c;
	}

	public Calendar getCalendar() {
		return mCalendar;
	}
}
