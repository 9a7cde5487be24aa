/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which no registry
 * serves for the support library. Written from the app's calls: a marker added to the map, with its position,
 * title and icon.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng mPosition;
	private final String mTitle;
	private BitmapDescriptor mIcon;

	public Marker(MarkerOptions options) {
		mPosition = options.mPosition;
		mTitle = options.mTitle;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Only keeps the icon; the real Marker shows it on the map.
	 */
	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}
}
