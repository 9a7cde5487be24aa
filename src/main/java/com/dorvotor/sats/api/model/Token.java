/*
 * Holds the token string that authenticated requests send, together with its expiry date, read and
 * written as JSON.
 */
package com.dorvotor.sats.api.model;

import com.dorvotor.sats.api.JsonDateDeserializer;
import com.dorvotor.sats.api.JsonDateSerializer;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bearer token of a logged in user. expires is in the API date format, like other dates.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Token {
	private String value;

	/**
	 * expires goes through the API date deserializer when read and the matching serializer when
	 * written. A date in any other format makes the whole token fail to map.
	 */
	@JsonDeserialize(using = JsonDateDeserializer.class)
	@JsonSerialize(using = JsonDateSerializer.class)
	private Date expires;

	public Token() { }

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}
}
