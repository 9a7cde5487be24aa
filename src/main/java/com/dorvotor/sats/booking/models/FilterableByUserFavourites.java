package com.dorvotor.sats.booking.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Class to hold data that can be filtered by user Favourites
 * 
 */
public interface FilterableByUserFavourites<T> {
	
	/**
	 * Method to set the favourites of the data that is stored in the Class that
	 * implements this interface
	 * 
	 * @param favouritesToSet
	 */
	void setUserFavourites(List<T> favouritesToSet);

	/**
	 * Method that takes the favourites of the given data and check only the
	 * favourite ones
	 * 
	 * @return The object that was checked
	 */
	@JsonIgnore
	FilterableByUserFavourites<T> filterWithUserFavourites();

	/**
	 * Method that takes the favourites of the given data and check only the
	 * checked Favourites values
	 * 
	 * @return The object that was checked
	 */
	FilterableByUserFavourites<T> filterWithUserFavouritesChecked();
}
