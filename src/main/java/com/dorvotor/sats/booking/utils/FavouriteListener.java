package com.dorvotor.sats.booking.utils;

import android.widget.CompoundButton;

import com.dorvotor.sats.booking.models.FilterableByUserFavourites;

/**
 * Class to help listen to the cheked in and checked out state of an item
 * 
 */
public class FavouriteListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Replaced by the result of each filter call, so it must be non-null before the first checkbox
	 * change.
	 */
	private FilterableByUserFavourites<?> filterableData;
	private OnFavouriteRemovedListener onFavouriteRemovedListener;

	/**
	 * Main constructor
	 * 
	 * @param data
	 *            the data to update when the check box changed state
	 * @param onFavouriteRemovedListener
	 *            the listener to use when the data has been removed by clicking
	 *            the delete (-) button
	 */
	public FavouriteListener(FilterableByUserFavourites<?> data, OnFavouriteRemovedListener onFavouriteRemovedListener) {
		filterableData = data;
		this.onFavouriteRemovedListener = onFavouriteRemovedListener;
	}

	/**
	 * Ignores both arguments. It reruns the favourites filter and keeps the returned object as the
	 * data for the next change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Update the view
		filterableData = filterableData.filterWithUserFavourites();
	}

	/**
	 * Getter for the onFavouriteRemovedListener
	 * 
	 * @return the onFavouriteRemovedListener
	 */
	public OnFavouriteRemovedListener getOnFavouriteRemovedListener() {
		// Favourite calls onItemRemoved on this without a null check, so a null listener fails
		// when a row is removed.
		return onFavouriteRemovedListener;
	}

	/**
	 * Class to listen when a specific item has been removed from his parent
	 * 
	 */
	public interface OnFavouriteRemovedListener {
		void onItemRemoved();
	}
}
