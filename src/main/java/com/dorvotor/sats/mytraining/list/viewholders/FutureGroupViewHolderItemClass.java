/*
 * Wraps a ClassModel so a booked group class can fill a future-group row. Most getters delegate
 * straight to the model, while a few derive display values: duration becomes text, free seats are
 * maximum minus booked persons, center and instructor names come from FilePersistorHelper, and the
 * queue figure depends on booking state.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import com.dorvotor.sats.api.model.ClassModel;
import com.dorvotor.sats.helpers.FilePersistorHelper;

import java.util.Calendar;

public class FutureGroupViewHolderItemClass implements FutureGroupViewHolderItem {
    ClassModel mModel;

    public FutureGroupViewHolderItemClass(
            ClassModel model) {

        mModel = model;
    }

    @Override
    public Calendar getCalendar() {
        return mModel.getCalendar();
    }

    @Override
    public boolean isBooked() {
        return mModel.isBooked();
    }

    @Override
    public String getDurationInMinutes() {
        return String.valueOf(mModel.getDurationInMinutes());
    }

    @Override
    public String getName() {
        return  mModel.getName();
    }

    @Override
    public String getBookingId() {
        return mModel.getBookingId();
    }

    @Override
    public String getClassId() {
        return mModel.getId();
    }
    @Override
    public ClassModel getClassModel() {
        return mModel;
    }

    @Override
    public int getRemainingSeats() {
        // The difference is returned as is: a class with 20 places and 17 booked gives 3, and one
        // with 20 places and 22 booked gives -2.
        return mModel.getMaxPersonsCount() - mModel.getBookedPersonsCount();
    }

    @Override
    public String getCenter() {
        // The lookup key is the model's center filter id.
        String centerName = FilePersistorHelper.getCenterById(mModel.getCenterFilterId());
        return centerName;
    }

    @Override
    public String getInstructor() {
        String instructorName = FilePersistorHelper.getInstructorById(mModel.getInstructorId());
        return instructorName;
    }

    @Override
    public int getQueue() {
        // A booked class reports the member's position in the queue; an unbooked one reports how
        // many people are on the waiting list.
        return isBooked() ? mModel.getBookingPositionInQueue(): mModel.getWaitingListCount();
    }
}
