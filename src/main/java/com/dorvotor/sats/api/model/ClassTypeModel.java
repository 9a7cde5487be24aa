/*
 * A class type read by Jackson that can also act as a Favourite in the advanced search. Its id is
 * the filter id stored there, and getName is the text the pick list shows.
 */
package com.dorvotor.sats.api.model;

import com.dorvotor.sats.booking.models.Favourite;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A class type with its profile (the values shown as pie charts on the class details).
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ClassTypeModel extends Favourite {
	private String id;
	private String name;
	private String description;
	private String videoUrl;
	private List<ClassProfileModel> profile;

	/**
	 * profile starts as an empty list, so a class type whose JSON has no profile returns an empty
	 * list and not null, unless setProfile replaces it.
	 */
	public ClassTypeModel() {
		profile = new ArrayList<ClassProfileModel>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Overrides Favourite's name, which the favourites pick list shows.
	 */
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public List<ClassProfileModel> getProfile() {
		return profile;
	}

	public void setProfile(List<ClassProfileModel> profile) {
		this.profile = profile;
	}
}
