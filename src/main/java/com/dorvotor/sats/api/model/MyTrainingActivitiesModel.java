/*
 * Wraps a JSON list of training activities with an id, and hands out the activities either
 * directly or as a copied list.
 */
package com.dorvotor.sats.api.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MyTrainingActivitiesModel {

	private int id;
	private List<MyTrainingActivityModel> activities;

	public List<MyTrainingActivityModel> getActivities() {
		return activities;
	}

	public void setTrainingActivites(List<MyTrainingActivityModel> activities) {
		this.activities = activities;
	}

	/**
	 * Returns a new list with the same elements, so adding or removing items on it leaves the
	 * stored list unchanged; activities must be set first.
	 */
	public List<MyTrainingActivityModel> getTrainingActivities() {
		List<MyTrainingActivityModel> listItems = new ArrayList<MyTrainingActivityModel>();
		for (MyTrainingActivityModel activity : activities) {
			listItems.add(activity);
		}
		return listItems;
	}

}
