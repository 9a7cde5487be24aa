/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry serves
 * for the support library. Written from the app's calls: makes the camera move that fits the given bounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Needs no maps initialization here, unlike the real factory.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding);
	}
}
