/*
 * Holds the classes found by a search. Jackson sets the public resultcontainsall flag directly on
 * the field and sets the list through setClasses.
 */
package com.dorvotor.sats.api.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Result of a class search. resultcontainsall is false when the server cut the list short.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ClassesModel {
	public boolean resultcontainsall;
	private ArrayList<ClassModel> classes;

	/**
	 * classes starts empty, so a result without classes gives an empty list and not null.
	 */
	public ClassesModel() {
		classes = new ArrayList<ClassModel>();
	}

	public ArrayList<ClassModel> getClasses() {
		return classes;
	}

	public void setClasses(ArrayList<ClassModel> classes) {
		this.classes = classes;
	}
}
