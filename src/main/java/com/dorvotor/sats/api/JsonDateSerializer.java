/*
 * Jackson serializer that writes a Date as a JSON string using FormatterUtil's apiTimeFormat.
 */
package com.dorvotor.sats.api;

import com.dorvotor.sats.base.util.FormatterUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * 
 * Date serializer for serializing dates to API format.
 * 
 */
public class JsonDateSerializer extends JsonSerializer<Date>
{
	@Override
	public void serialize(Date value, JsonGenerator jgen, SerializerProvider provider) throws IOException
	{
		// The formatter is fetched on every call instead of being kept in a field.
		DateFormat df = FormatterUtil.getDateFormatter().apiTimeFormat();
		String val = null;
		// Any failure while formatting or writing, IOException included, is rethrown wrapped in a
		// RuntimeException rather than as the declared IOException.
		try {
			val = df.format(value);
			jgen.writeString(val);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
