/*
 * Shows centers as markers on a Google map and opens a center's web page when its info window is
 * tapped. onCreate asks the map fragment for the map asynchronously. onMapReady stores the map,
 * enables the my-location layer, and only then requests the regions, so the listener's call to
 * populateViewsWithData finds the map set. RegionsListener receives the result, hides the loader
 * and fills three parallel lists (markers, URLs and Elixia flags) with one entry per center in the
 * same order. The index of a marker in mMarkers is used to look up its URL, so the lists must stay
 * aligned.
 */
package com.dorvotor.sats.findcenter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.slidingmenu.lib.SlidingMenu;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.model.CenterModel;
import com.dorvotor.sats.api.model.RegionModel;
import com.dorvotor.sats.api.model.RegionsModel;
import com.dorvotor.sats.api.request.RegionsRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SatsApplication;

import java.util.ArrayList;

public class FindCenterMapActivity extends BaseFragmentActivity implements
		OnMapReadyCallback,
		GoogleMap.OnInfoWindowClickListener, 
		GoogleMap.InfoWindowAdapter {

	static final LatLng HAMBURG = new LatLng(53.558, 9.927);
	Location location; 
	static final LatLng KIEL = new LatLng(53.551, 9.993);
	private GoogleMap mMap;
	/**
	 * Entry i of mMarkers, mUrls and mElixiaCenters all describe the same center.
	 */
	private ArrayList<Marker> mMarkers;
	private ArrayList<String> mUrls;
	private ArrayList<Boolean> mElixiaCenters;
	
	
	/**
	 * The lists are created in the constructor, so they exist before any map or request callback
	 * runs.
	 */
	public FindCenterMapActivity() {
		mMarkers = new ArrayList<Marker>();
		mUrls = new ArrayList<String>();
		mElixiaCenters = new ArrayList<Boolean>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_center_map);
		setTitle(R.string.findcenter_actionbar_title); 
		attachSlideMenuToActivity(R.string.main_menu_findcenter);
        setActionBarAsMenu();
		
        SupportMapFragment mapFragment =
                (SupportMapFragment) this.getSupportFragmentManager()
                        .findFragmentById(R.id.map_fragment);
        // The map arrives later through onMapReady, with this activity as the callback.
        mapFragment.getMapAsync(this);

		// Margin mode lets the slide menu open only from a swipe at the screen edge, so drags
		// elsewhere go to the map.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}


	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		mMap.setMyLocationEnabled(true);
		// Data is requested here rather than in onCreate so that the markers have a map to be
		// added to.
		getData();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		final Intent intent = new Intent(this, FindCenterWebView.class);
		intent.putExtra(FindCenterWebView.CENTER_NAME, marker.getTitle());
		// The marker's position in mMarkers is also the position of its URL in mUrls, because both
		// lists are appended together.
		int position = mMarkers.indexOf(marker);
		intent.putExtra(FindCenterWebView.URL_TO_LOAD, mUrls.get(position));
        SatsApplication.get().getActivityManager().startActivityAsSub(intent);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * A non-null result here replaces the whole info window, so getInfoContents is not consulted.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		LayoutInflater inflater =
		    (LayoutInflater) getSystemService(
		      Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent, so its layout params are set explicitly below.
		RelativeLayout myContentsView = (RelativeLayout)inflater.inflate(R.layout.sats_map_detail, null);
		TextView tv = (TextView)myContentsView.findViewById(R.id.map_text);
		tv.setText(marker.getTitle());
		myContentsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		 return myContentsView;
	}

	@Override
	public String getAnalyticsName() {
		return this.getResources().getString(R.string.analytics_find_center);
	}

	private void getData(){
		showLoader();
		RegionsListener listener = new RegionsListener();
		listener.onPreRequest();
		// The request's result or failure is delivered to the listener through
		// SATSErrorHandlerImplementor.
		getSpiceManager().execute(new RegionsRequest(), new SATSErrorHandlerImplementor(listener, true, null, this));
	}
	
	public void populateViewsWithData(RegionsModel aRegionsModel) {
		if (mMap != null){
			this.getResources().getString(R.string.app_name);
			RegionModel model;
			CenterModel center;
			// All centers of all regions are flattened: two regions with 3 and 2 centers give 5
			// markers, 5 URLs and 5 flags.
			int size = aRegionsModel.getRegions().size();
			for (int i = 0; i < size; i++){
				model = aRegionsModel.getRegions().get(i);
				for (int j = 0; j < model.getCenters().size(); j++){
					center = model.getCenters().get(j);
					mMarkers.add(mMap.addMarker(new MarkerOptions().position(new LatLng(center.getLat(), center.getLong())).title(center.getName())));
					mUrls.add(center.getUrl());
					if (center.isElixia()) {
                        mElixiaCenters.add(true);
                    }
					else {
                        mElixiaCenters.add(false);
                    }
				}
			}

			// The bounds cover every marker. With no centers at all there is nothing to fit, and
			// the camera stays where it is.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < mMarkers.size(); i++){
				Marker marker = mMarkers.get(i);
				// Every marker gets the custom icon after it has been added to the map.
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker));

				builder.include(marker.getPosition());

			}
			// The 200 pixels are kept clear on each side of the fitted bounds.
			int padding = 200; // offset from edges of the map in pixels
			// LatLngBounds.Builder.build throws when no point was included, hence the check.
			if (!mMarkers.isEmpty()) {
				LatLngBounds bounds = builder.build();
				mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,padding));
			}
			// The click listener and adapter are set only after the markers exist.
			mMap.setOnInfoWindowClickListener(this);
			mMap.setInfoWindowAdapter(this);
		}
	}


	private class RegionsListener implements
			SatsRequestListener<RegionsModel> {

		@Override
		public void onRequestSuccess(RegionsModel result) {
			hideLoader();
			// A null result only hides the loader and leaves the map without markers.
			if (result != null) {
				populateViewsWithData(result);
			}
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// On failure the trace is printed and the loader is hidden, and no markers are added.
			spiceException.printStackTrace();
			hideLoader();
		}

		@Override
		public void onPreRequest() {
		}
	}
 
}
