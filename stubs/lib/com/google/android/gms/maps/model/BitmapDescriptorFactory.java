/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry
 * serves for the support library. Written from the app's calls: makes marker images from drawable resources.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
