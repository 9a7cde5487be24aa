/*
 * Holds a region's id, its name and its list of centers, read by Jackson through the setters.
 */
package com.dorvotor.sats.api.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A region with its centers, one entry of RegionsModel.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class RegionModel {
	private String id;
	private String name;
	private ArrayList<CenterModel> centers;

	/**
	 * centers starts empty, so a region without centers in the JSON gives an empty list and not
	 * null.
	 */
	public RegionModel() {
		centers = new ArrayList<CenterModel>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CenterModel> getCenters() {
		return centers;
	}

	public void setCenters(ArrayList<CenterModel> centers) {
		this.centers = centers;
	}
}
