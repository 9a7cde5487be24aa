/*
 * Holds the instructor list from JSON, and supports marking the user's favourite instructors and
 * filtering the list down to favourite or checked ones. Each filter builds a new model whose list
 * shares the same InstructorModel objects. Marking favourites here only ever adds flags.
 */
package com.dorvotor.sats.api.model;

import com.dorvotor.sats.booking.models.FilterableByUserFavourites;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class InstructorsModel implements FilterableByUserFavourites<InstructorModel> {
	private ArrayList<InstructorModel> instructors;
	/**
	 * Kept out of the JSON mapping.
	 */
	@JsonIgnore
	private int uniqueID;

	public InstructorsModel() {
		instructors = new ArrayList<InstructorModel>();
	}
	
	public int getUniqueID() {
		return uniqueID;
	}

	public ArrayList<InstructorModel> getInstructors() {
		return instructors;
	}

	public void setInstructors(ArrayList<InstructorModel> instructors) {
		this.instructors = instructors;
	}
	
	@JsonIgnore
	public ArrayList<String> getInstructorsNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (InstructorModel instructorModel: instructors) {
			names.add(instructorModel.getName());
		}
		return names;
	}

	@JsonIgnore
	public void addInstructor(InstructorModel instructor) {
		instructors.add(instructor);
	}

	/**
	 * Returns a new model with the favourite instructors in their original order; with no
	 * favourites, its list is empty.
	 */
	@Override
	public InstructorsModel filterWithUserFavourites() {
		InstructorsModel res = new InstructorsModel();
		ArrayList<InstructorModel> mFavouriteInstructors = new ArrayList<InstructorModel>();
		for (InstructorModel instructor: instructors) {
			if (instructor.isFavorite()) {
				mFavouriteInstructors.add(instructor);
			}
		}
		res.setInstructors(mFavouriteInstructors);
		return res;
	}
	
	/**
	 * Sets flags only to true and never clears them, so an instructor marked by an earlier call
	 * stays a favourite even if absent from this list. Each instructor is compared by id with
	 * every favourite.
	 */
	@Override
	public void setUserFavourites(List<InstructorModel> favourites) {
		for (InstructorModel instructor: instructors) {
			for (InstructorModel favInstructor: favourites) {
				if (instructor.getId().equals(favInstructor.getId())) {
					instructor.setFavorite(true);
				}
			}
		}
	}

	public ArrayList<String> getInstructorsIds() {
		ArrayList<String> instructorsIds = new ArrayList<String>();
		for (InstructorModel instructorModel: instructors) {
			instructorsIds.add(instructorModel.getId());
		}
		return instructorsIds;
	}

	/**
	 * Works like filterWithUserFavourites, but selects by the checked flag.
	 */
	@Override
	public InstructorsModel filterWithUserFavouritesChecked() {
		InstructorsModel res = new InstructorsModel();
		ArrayList<InstructorModel> mFavouriteInstructors = new ArrayList<InstructorModel>();
		for (InstructorModel instructor: instructors) {
			if (instructor.isChecked()) {
				mFavouriteInstructors.add(instructor);
			}
		}
		res.setInstructors(mFavouriteInstructors);
		return res;
	}
	
}
