/*
 * Upcoming-training item created with isBooked false and null booking and class ids.
 */
package com.dorvotor.sats.base.model;

import java.util.Calendar;

public class FutureOwnTrainingListItem extends FutureTrainingListItem {

	public FutureOwnTrainingListItem(Calendar c, String name, int durationInMinutes) {
		super(c, name, durationInMinutes, false, null, null);
	}

}
