/*
 * Adapts a MyTrainingActivityModel to a future-class row by reading everything booking-related
 * from the model's booking. When the booking is null, the row counts as unbooked and each
 * booking-based getter falls back. The booking id and class model become null, the class id,
 * center and instructor become empty strings, and seats and queue become zero.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import com.dorvotor.sats.api.model.ClassModel;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.helpers.FilePersistorHelper;

import java.util.Calendar;

public class FutureGroupViewHolderItemActivity implements
		FutureGroupViewHolderItem {

	MyTrainingActivityModel mModel;

	public FutureGroupViewHolderItemActivity(MyTrainingActivityModel model){
		mModel = model;
	}
	
	public Calendar getCalendar() {
		return mModel.getCalendar();
	}

	public boolean isBooked() {

		return mModel.getBooking() != null;

	}

	public String getDurationInMinutes() {

		return String.valueOf(mModel.getDurationInMinutes());

	}

	public String getName() {
		return mModel.getSubType();
	}

	public String getBookingId(){
		return mModel.getBooking() != null ? mModel.getBooking().getId() : null;
	}

	public String getClassId(){
		return mModel.getBooking() != null ? mModel.getBooking().getClazz() .getId() : "";
	}
	public ClassModel getClassModel(){
		return mModel.getBooking() != null ? mModel.getBooking().getClazz() : null;
	}
	
	/**
	 * Seats left are the class maximum minus those booked, so a maximum of 20 with 17 booked gives
	 * 3.
	 */
	public int getRemainingSeats(){
		return mModel.getBooking() != null ? mModel.getBooking().getClazz().getMaxPersonsCount() - mModel.getBooking().getClazz().getBookedPersonsCount() : 0;
	}

	public String getCenter(){
		// Center and instructor names are looked up by id through FilePersistorHelper.
		return mModel.getBooking() != null ? FilePersistorHelper.getCenterById(mModel.getBooking().getCenterId()) : "";
	}
	
	
	@Override
	public String getInstructor() {
		return getClassModel()!= null ? FilePersistorHelper.getInstructorById(getClassModel().getInstructorId()) : "";
	}

	@Override
	public int getQueue()
	{
		return mModel.getBooking() != null ? mModel.getBooking().getPositionInQueue() : 0;
	}
}
