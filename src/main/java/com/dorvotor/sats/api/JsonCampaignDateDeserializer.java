/*
 * Turns a JSON string into a Date using the shared formatter's campaigns date format. Text that
 * does not parse is reported as a Jackson mapping error that quotes the text, rather than as the
 * raw ParseException.
 */
package com.dorvotor.sats.api;

import com.dorvotor.sats.base.util.FormatterUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Reads dates in the campaigns date format, the counterpart of JsonCampaignDateSerializer.
 */
public class JsonCampaignDateDeserializer extends JsonDeserializer<Date>
{
	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
	{
		String text = jp.getText();
		try {
			// The formatter is fetched again on each call rather than kept in a field.
			return FormatterUtil.getDateFormatter().campaignsDateFormat().parse(text);
		} catch (ParseException e) {
			throw ctxt.weirdStringException(Date.class, "not in campaign date format: " + text);
		}
	}
}
