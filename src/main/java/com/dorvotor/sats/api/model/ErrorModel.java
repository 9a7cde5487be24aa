/*
 * Holds the error key, HTTP status code and details of a failed answer. statusCode is a plain int,
 * so it is 0 when the JSON leaves it out.
 */
package com.dorvotor.sats.api.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Body of every 4xx/5xx answer. errorKey selects the message in ErrorDictionary.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ErrorModel {
	private String errorKey;
	private int statusCode;
	/**
	 * This list gets no default value, unlike the lists in other models, so it stays null when the
	 * JSON has no details.
	 */
	private List<ErrorDetail> errorDetails;

	public ErrorModel() { }

	public String getErrorKey() {
		return errorKey;
	}

	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<ErrorDetail> getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(List<ErrorDetail> errorDetails) {
		this.errorDetails = errorDetails;
	}
}
