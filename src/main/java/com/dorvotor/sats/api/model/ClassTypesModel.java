/*
 * Holds the class types and class categories from one JSON response, and lets the user's
 * favourites be marked on the types and filtered from them. setUserFavourites resets, then sets,
 * the favourite flag of each type. The two filter methods copy the favourite or checked types into
 * a new model that shares the same ClassTypeModel objects. The category methods read
 * classCategories, which the constructor leaves unset, so it must be set first.
 */
package com.dorvotor.sats.api.model;

import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.booking.models.FilterableByUserFavourites;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ClassTypesModel implements FilterableByUserFavourites<ClassTypeModel> {
	private ArrayList<CategoriesModel> classCategories;
	private ArrayList<ClassTypeModel> classTypes;
	private String url;

	/**
	 * Only classTypes starts as an empty list; classCategories stays null until set.
	 */
	public ClassTypesModel() {
		classTypes = new ArrayList<ClassTypeModel>();
	}

	public ArrayList<ClassTypeModel> getClassTypes() {
		return classTypes;
	}

	public void setClassTypes(ArrayList<ClassTypeModel> classTypes) {
		this.classTypes = classTypes;
	}

	public ArrayList<CategoriesModel> getClassCategories() {
		return classCategories;
	}

	public void setClassCategories(ArrayList<CategoriesModel> classCategories) {
		this.classCategories = classCategories;
	}

	@JsonIgnore
	public ArrayList<String> getClassTypesNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (ClassTypeModel classType: classTypes) {
			names.add(classType.getName());
		}
		return names;
	}
	
	@JsonIgnore
	public ArrayList<String> getClassCategoriesNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (CategoriesModel categoryType: classCategories) {
			names.add(categoryType.getName());
		}
		return names;
	}
	
	@JsonIgnore
	public ArrayList<String> getClassCategoriesIds() {
		ArrayList<String> names = new ArrayList<String>();
		for (CategoriesModel categoryType: classCategories) {
			names.add(categoryType.getId());
		}
		return names;
	}

	@JsonIgnore
	public void addClassType(ClassTypeModel classType) {
		classTypes.add(classType);
	}


	/**
	 * The result holds the same element objects, not copies, in their original order, and has no
	 * categories.
	 */
	@Override
	public ClassTypesModel filterWithUserFavourites() {
		ArrayList<ClassTypeModel> mFavouriteClasstypes = new ArrayList<ClassTypeModel>();
		for (ClassTypeModel classType: classTypes) {
			if (classType.isFavorite()) {
				mFavouriteClasstypes.add(classType);
			}
		}

		ClassTypesModel res = new ClassTypesModel();
		res.setClassTypes(mFavouriteClasstypes);
		return res;
	}


	/**
	 * Flags are cleared first, so types missing from favourites lose their mark. Then each type is
	 * compared by id with every favourite; e.g. 30 types and 5 favourites make 150 comparisons.
	 */
	@Override
	public void setUserFavourites(List<ClassTypeModel> favourites) {
		for (ClassTypeModel model : classTypes)
			model.setFavorite(false);

		for (ClassTypeModel classType: classTypes) {
			for (ClassTypeModel favClassType: favourites) {
				if (classType.getId().equals(favClassType.getId())) {
					classType.setFavorite(true);
				}
			}
		}
	}

	public ArrayList<String> getClassTypesIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (ClassTypeModel classType: classTypes) {
			ids.add(classType.getId());
		}
		return ids;
	}

	/**
	 * Returns the name of the first category whose id equals categoryId, or null if none matches.
	 * Each call logs, at error level through SATSLog, the requested id and every id it checks.
	 */
	public String getClassCategoryNameById(String categoryId) {
		SATSLog.e("filters", "cat class: " + categoryId);
		for (CategoriesModel category: classCategories) {
			SATSLog.e("filters", "cat class id: " + category.getId());
			if (category.getId().equals(categoryId)) {
				return category.getName();
			}
		}
		return null;
	}

	/**
	 * Works like filterWithUserFavourites, but keeps the types whose checked flag is set instead
	 * of their favourite flag.
	 */
	@Override
	public ClassTypesModel filterWithUserFavouritesChecked() {
		ArrayList<ClassTypeModel> mFavouriteClasstypes = new ArrayList<ClassTypeModel>();
		for (ClassTypeModel classType: classTypes) {
			if (classType.isChecked()) {
				mFavouriteClasstypes.add(classType);
			}
		}

		ClassTypesModel res = new ClassTypesModel();
		res.setClassTypes(mFavouriteClasstypes);
		return res;
	}

}
