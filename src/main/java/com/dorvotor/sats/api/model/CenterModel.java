/*
 * A center read by Jackson that can also act as a Favourite in the advanced search. That search
 * stores centers in its filters by filterId, and its favourites pick list shows the name from
 * getName.
 */
package com.dorvotor.sats.api.model;

import com.dorvotor.sats.booking.models.Favourite;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One center. Classes and bookings refer to it by filterId; favourites are matched by id.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CenterModel extends Favourite {
	private String id;
	private String filterId;
	private String name;
	private double lat;
	private double lng;
	private String url;
	private boolean availableForOnlineBooking;
	private boolean elixia;

	public CenterModel() { }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilterId() {
		return filterId;
	}

	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}

	/**
	 * Overrides Favourite's name, which the favourites pick list shows for each center.
	 */
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	/**
	 * Jackson derives the property name from getLong and setLong, so the JSON property is named
	 * long while the field is named lng.
	 */
	public double getLong() {
		return lng;
	}

	public void setLong(double lng) {
		this.lng = lng;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Plain boolean properties, so each is false when the JSON leaves it out.
	 */
	public boolean isAvailableForOnlineBooking() {
		return availableForOnlineBooking;
	}

	public void setAvailableForOnlineBooking(boolean availableForOnlineBooking) {
		this.availableForOnlineBooking = availableForOnlineBooking;
	}

	public boolean isElixia() {
		return elixia;
	}

	public void setElixia(boolean elixia) {
		this.elixia = elixia;
	}
}
