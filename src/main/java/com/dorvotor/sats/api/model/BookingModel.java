/*
 * Booking as delivered by the server: ids, status, queue position and the booked class.
 */
package com.dorvotor.sats.api.model;

import org.codehaus.jackson.annotate.JsonIgnore;

public class BookingModel {
    private String id;
    private String instructorId;
    private String centerId;
    private String status;
    /**
     * Public field, read through getClazz and written through setClass.
     */
    public ClassModel clazz;
    private int positionInQueue;

    /**
     * Excluded from JSON; it is package-private and has no accessor in this class.
     */
    @JsonIgnore
    int uniqueID;

    public String getInstructorId() {
        return instructorId;
    }

    public String getStatus() {
        return status;
    }

    public String getCenterId() {
        return centerId;
    }

    public String getId() {
        return id;
    }

    public ClassModel getClazz() {
        return clazz;
    }



    public void setClass(ClassModel clazz) {
        this.clazz = clazz;
    }

    public int getPositionInQueue() {
        return positionInQueue;
    }

    public void setPositionInQueue(int positionInQueue) {
        this.positionInQueue = positionInQueue;
    }

    public void setId(String id) {
        this.id = id;
    }
}
