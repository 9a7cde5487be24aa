/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry
 * serves for the support library. Written from the app's calls: the image of a marker, by drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
