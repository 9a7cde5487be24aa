/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry serves
 * for the support library. Written from the app's calls: a camera move, here the bounds to show and the
 * padding around them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	final LatLngBounds mBounds;
	final int mPadding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		mBounds = bounds;
		mPadding = padding;
	}
}
