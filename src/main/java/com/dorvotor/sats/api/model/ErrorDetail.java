/*
 * Holds the type and info strings of one entry in an error's detail list. Both stay null when the
 * JSON leaves them out.
 */
package com.dorvotor.sats.api.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One detail of an ErrorModel, e.g. type EARLIEST_ALLOWED_BOOKING_DATE with the date as info.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ErrorDetail {
	private String type;
	private String info;

	public ErrorDetail() { }

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
