/*
 * Holds the id and name of a category. Jackson fills them through the no-argument constructor and
 * the setters, and skips unknown fields.
 */
package com.dorvotor.sats.api.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A class category, one entry of ClassTypesModel.classCategories.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CategoriesModel {
	private String id;
	private String name;

	public CategoriesModel() { }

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
}
