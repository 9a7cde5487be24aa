package com.dorvotor.sats.booking.models;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.booking.utils.FavouriteListener;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Class to hold the common fields across the models that can be "Favourites"
 * 
 */
public abstract class Favourite {

	/**
	 * Both flags are client-side state and are excluded from JSON; each starts false.
	 */
	@JsonIgnore
	private boolean isFavourite;
	@JsonIgnore
	private boolean isChecked;

	/**
	 * Set whether this data is favourite or not
	 *
	 * @param f status to set
	 */
	public void setFavorite(boolean f) {
		isFavourite = f;
	}

	/**
	 * Check if the data is favourite or not
	 *
	 * @return the favourite status
	 */
	public boolean isFavorite() {
		return isFavourite;
	}

	/**
	 * Toggle the favourite status
	 */
	public void toggleFavourite() {
		isFavourite = !(isFavourite);
	}

	/**
	 * Toggle the checked status
	 */
	public void toggleChecked() {
		isChecked = !(isChecked);
	}

	/**
	 * Set the checked status to the required value
	 *
	 * @param c status to set
	 */
	public void setChecked(boolean c) {
		isChecked = c;
	}

	/**
	 * Check if the data is checked in or not
	 *
	 * @return the status of this object (if is checked in or not)
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Get the name of this object
	 * 
	 * @return the name of this object
	 */
	public abstract String getName();

	/**
	 * Method that converts the object that has a Favourites to a view
	 * 
	 * @param inflater
	 * @param favouriteListener
	 *            the listener to use when we are checking if this object is checked in or not
	 * @return a view that contains the data passed into this favourite
	 */
	public View convertFavouriteToView(LayoutInflater inflater, final FavouriteListener favouriteListener) {
		// A null root means layout params declared on the XML root are not applied.
		final View favouriteView = inflater.inflate(R.layout.booking_add_favorite, null);

		// Update the text on the view
		final TextView name = (TextView) favouriteView.findViewById(R.id.favourites_text);
		name.setText(getName());

		ImageView removeFromFavouriteslImage = (ImageView) favouriteView.findViewById(R.id.favourite_delete_image);

		removeFromFavouriteslImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags are cleared before the row is detached, so the model no longer counts
				// as a favourite or as checked.
				setFavorite(false);
				setChecked(false);
				((LinearLayout) favouriteView.getParent()).removeView(favouriteView);
				favouriteListener.getOnFavouriteRemovedListener().onItemRemoved();
			}

		});

		// Set the checkbox state right
		CheckBox isFavouriteCheckBox = (CheckBox) favouriteView.findViewById(R.id.favourite_check);
		isFavouriteCheckBox.setChecked(isChecked());

		// The model is updated first, so the shared listener already sees the new checked state
		// when it runs.
		isFavouriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setChecked(isChecked);
				favouriteListener.onCheckedChanged(buttonView, isChecked);
			}
		});

		return favouriteView;
	}
}
