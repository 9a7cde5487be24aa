/*
 * A plain holder for an error's type, code and message. The constructor sets the fields, they are
 * public, and nothing is checked.
 */
package com.dorvotor.sats.base.error;

/**
 * An error reported through SatsErrorManager to the screen's SatsErrorListener.
 */
public class SatsError {
	public String errorType;
	public int errorCode;
	public String errorMessage;

	public SatsError(String errorType, int errorCode, String errorMessage) {
		this.errorType = errorType;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
