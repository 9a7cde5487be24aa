/*
 * Holds the booking that the server returns from a booking request; the annotation skips any other
 * JSON fields.
 */
package com.dorvotor.sats.api.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of a booking request.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class BookingResponseModel {
	private BookingModel booking;

	public BookingResponseModel() { }

	public BookingModel getBooking() {
		return booking;
	}

	public void setBooking(BookingModel booking) {
		this.booking = booking;
	}
}
