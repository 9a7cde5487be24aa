/*
 * Holds the name and integer value of one profile entry, read through the setters. Because value
 * is a plain int, it stays 0 when the JSON leaves it out.
 */
package com.dorvotor.sats.api.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One entry of a class type's profile: a name and a percentage, 0 to 100.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ClassProfileModel {
	private String name;
	private int value;

	public ClassProfileModel() { }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
