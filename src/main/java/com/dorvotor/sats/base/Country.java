/*
 * Maps the three supported countries to their two-letter codes, and parses a code, or the first
 * path segment of a locale URI string, back into a Country.
 */
package com.dorvotor.sats.base;

import android.net.Uri;

public enum Country {
	SWEDEN("se"), NORWAY("no"), FINLAND("fi");
	
	private String countryString;
	
	private Country(String countryString) {
		this.countryString = countryString;
	}

	public String asString() {
		return this.countryString;
	}
	
	/**
	 * The locale string is parsed as a URI and its first path segment is used; for example,
	 * "se/training" gives "se", which maps to SWEDEN. A string with no path segment fails on
	 * get(0).
	 */
	public static Country parseLocale(String locale) {
		Uri localeUri = Uri.parse(locale);
		String countryString = localeUri.getPathSegments().get(0);
		return fromString(countryString);
		
	}

	/**
	 * Matching is exact and case-sensitive, and null or unknown input throws a RuntimeException.
	 */
	public static Country fromString(String countryString) {
		Country country;
		if (SWEDEN.asString().equals(countryString)) {
			country = Country.SWEDEN;
		} else if (NORWAY.asString().equals(countryString)) {
			country = Country.NORWAY;
		} else if (FINLAND.asString().equals(countryString)) {
			country = Country.FINLAND;
		} else {
			throw new RuntimeException("Unknown country string: " + countryString);
		}
		return country;
	}
}
