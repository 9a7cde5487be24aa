/*
 * Enum of booking states, each mapped to the lowercase status code that getStatusCode() returns.
 */
package com.dorvotor.sats.mytraining.utils;

public enum BookingStatus {
    QUEUED("queued"),
    CONFIRMED("confirmed"),
    DONE("done");

    private String mStatusCode;

    BookingStatus(String statusCode){
        this.mStatusCode = statusCode;
    }

    public String getStatusCode() {
        return this.mStatusCode;
    }
}
