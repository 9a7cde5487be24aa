/*
 * An instructor read by Jackson that can also act as a Favourite. In the advanced search its id is
 * the filter id and its name is the text the pick list shows.
 */
package com.dorvotor.sats.api.model;

import com.dorvotor.sats.booking.models.Favourite;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class InstructorModel extends Favourite {
	private String id;
	private String name;

	public InstructorModel() { }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
