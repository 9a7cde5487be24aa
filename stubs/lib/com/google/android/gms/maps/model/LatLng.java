/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry
 * serves for the support library. Written from the app's calls: a point in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Stored as given; the real class clamps latitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
