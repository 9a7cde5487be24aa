/*
 * Upcoming-training item that adds a center, instructor and remaining seat count to the base
 * fields.
 */
package com.dorvotor.sats.base.model;

import java.util.Calendar;

public class FutureSatsTrainingListItem extends FutureTrainingListItem {

	private int mRemainingSeats;
	private String mCenter;
	private String mInstructor; 
	
	public FutureSatsTrainingListItem(Calendar c, String name, int durationInMinutes, String center, String instructor, boolean isBooked,
																		String classId, String bookingId, int remainingSeats) {
		// The base constructor takes bookingId before classId, the reverse of this constructor's
		// parameter order, so the two are passed in swapped positions.
		super(c, name, durationInMinutes, isBooked, bookingId, classId);

		mCenter = center;
		mInstructor = instructor;
		mIsBooked = isBooked;
		mRemainingSeats = remainingSeats;
	}
	
	public int getRemainingSeats() {
		return mRemainingSeats;
	}

	public String getCenter() {
		return mCenter;
	}

	public String getInstructor() {
		return mInstructor;
	}


}
