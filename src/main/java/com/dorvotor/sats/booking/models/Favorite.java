package com.dorvotor.sats.booking.models;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Class to hold the common fields across the models that can be 'Favorites'
 * 
 */
public abstract class Favorite{

	/**
	 * Client-side flag, kept out of JSON; false until set.
	 */
	@JsonIgnore
	private boolean isFavourite;

	public void setFavorite(boolean f) {
		isFavourite = f;
	}

	public boolean isFavorite() {
		return isFavourite;
	}

	public void toggleFavourite() {
		isFavourite = !(isFavourite);
	}

}
