/*
 * Jackson serializer that writes a Date as a JSON string in the campaigns date format supplied by
 * FormatterUtil.
 */
package com.dorvotor.sats.api;

import com.dorvotor.sats.base.util.FormatterUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class JsonCampaignDateSerializer extends JsonSerializer<Date>
{
	@Override
	public void serialize(Date value, JsonGenerator jgen, SerializerProvider provider) throws IOException
	{
		DateFormat df = FormatterUtil.getDateFormatter().campaignsDateFormat();
		String val = null;
		// Any failure while formatting or writing, IOException included, leaves as an unchecked
		// RuntimeException.
		try {
			val = df.format(value);
			jgen.writeString(val);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
