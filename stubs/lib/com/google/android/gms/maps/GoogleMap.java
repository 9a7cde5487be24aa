/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry serves
 * for the support library. Written from the app's calls: a map without tiles that keeps the markers
 * added, the camera asked for, the info-window adapter and the listeners set on it.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {

		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraUpdate mCamera;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private boolean mMyLocationEnabled;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		// Only stored; the real map moves its camera.
		mCamera = update;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Needs no location permission here; the real map throws SecurityException without it.
		mMyLocationEnabled = enabled;
	}
}
