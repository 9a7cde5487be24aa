/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry
 * serves for the support library. Written from the app's calls: what a new marker is made from.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	LatLng mPosition;
	String mTitle;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}
}
