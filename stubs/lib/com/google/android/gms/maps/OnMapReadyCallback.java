/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry serves
 * for the support library. Written from the app's calls: the callback that receives the map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap map);
}
