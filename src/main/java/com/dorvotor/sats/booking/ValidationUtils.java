/*
 * Two string checks: whether text parses as an int, and whether it equals the empty string.
 */
package com.dorvotor.sats.booking;

public class ValidationUtils {

	public static boolean isValidNumber(String mins) {
		boolean isValid = false;
		
		// Null, blank, decimal or out-of-int-range text all fail to parse and give false.
		try {
			Integer.valueOf(mins);
			isValid = true;
		} catch(NumberFormatException e) {
			isValid = false;
		}
		
		return isValid;
		
	}

	public static boolean isEmpty(String distance) {
		if(distance.equals(""))
			return true;
		return false;
	}

}
