/*
 * Jackson wrapper for a bookings list; the list stays null until populated.
 */
package com.dorvotor.sats.api.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookingsModel{

    ArrayList<BookingModel> bookings;

    public ArrayList<BookingModel> getBookings() {
        return bookings;
    }
}
