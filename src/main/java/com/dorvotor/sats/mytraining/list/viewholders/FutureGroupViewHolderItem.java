package com.dorvotor.sats.mytraining.list.viewholders;

import com.dorvotor.sats.api.model.ClassModel;

import java.util.Calendar;

/**
 * Describes what a future-class row needs: timing, booking state and ids, display strings, seat
 * and queue counts, and the class model used to open details.
 */
public interface FutureGroupViewHolderItem extends ViewHolderItem {

	public Calendar getCalendar();

	public boolean isBooked();

	public String getBookingId();
	
	public String getClassId();
	
	public String getDurationInMinutes();
	
	public String getName();
	
	public int getRemainingSeats();
	
	public ClassModel getClassModel();

	public String getCenter();
	
	public String getInstructor();
	
	public int getQueue();

}
