/*
 * Upcoming-training list item holding a name, duration, booking state and booking and class ids on
 * top of the base Calendar; the booked state and booking id can change after creation.
 */
package com.dorvotor.sats.base.model;

import java.util.Calendar;

public class FutureTrainingListItem extends TrainingListItem {

	protected String mName;
	protected int mDurationInMinutes;
	protected boolean mIsBooked;
	private String mBookingId;
	private String mClassId;
	
	public FutureTrainingListItem(Calendar c, String name, int durationInMinutes, boolean isBooked, String bookingId, String classId) {
		super(c);
		
		mName = name;
		mDurationInMinutes = durationInMinutes;
		mIsBooked = isBooked;
		mBookingId = bookingId;
		mClassId = classId;

	}

	public void setBooked(boolean isBooked) {
		mIsBooked = isBooked;
	}

	public boolean isBooked() {
		return mIsBooked;
	}

	/**
	 * Zero-pads the 24-hour field to two digits: 9 gives "09", 14 gives "14"; getMinutes does the
	 * same for minutes, so 5 gives "05".
	 */
	public String getHour() {
		return this.getCalendar().get(Calendar.HOUR_OF_DAY) < 10 ? 
				"0" + String.valueOf(this.getCalendar().get(Calendar.HOUR_OF_DAY)) : String.valueOf(this.getCalendar().get(Calendar.HOUR_OF_DAY));
	}
	
	public String getMinutes() {
		return this.getCalendar().get(Calendar.MINUTE) < 10 ? 
				"0" + String.valueOf(this.getCalendar().get(Calendar.MINUTE)) : String.valueOf(this.getCalendar().get(Calendar.MINUTE));
	}

	/**
	 * Returns text rather than the int, so 45 becomes "45".
	 */
	public String getDurationInMinutes() {
		return String.valueOf(mDurationInMinutes);
	}

	public String getName() {
		return mName;
	}

	/**
	 * @return the mBookingId
	 */
	public String getBookingId() {
		return mBookingId;
	}

	/**
	 * @param bookingId the mBookingId to set
	 */
	public void setBookingId(String bookingId) {
		mBookingId = bookingId;
	}
	
	/**
	 * @return the classId
	 */
	public String getClassId() {
		return mClassId;
	}

}
