/*
 * Builds the two things RoboSpice asks its service for: the cache manager that stores request
 * results, and the RestTemplate that each request gets through getRestTemplate. For each body, the
 * RestTemplate uses the first converter in its list that supports the type, so the order of the
 * list decides which converter is used.
 */
package com.dorvotor.sats.api.service;

import android.app.Application;

import com.octo.android.robospice.SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.springandroid.json.jackson.JacksonObjectPersisterFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.client.RestTemplate;

/**
 * The RoboSpice service that runs every request of the app. Strings go out as they are (several
 * requests send JSON they built themselves), InputStream bodies are read whole, and everything else
 * is JSON through Jackson 1. Cached results are kept as Jackson 1 JSON files.
 */
public class SATSService extends SpringAndroidSpiceService {

	@Override
	public CacheManager createCacheManager(Application application) throws CacheCreationException {
		CacheManager cacheManager = new CacheManager();
		// Results are persisted through the application context given to the factory.
		cacheManager.addPersister(new JacksonObjectPersisterFactory(application));
		return cacheManager;
	}

	@Override
	public RestTemplate createRestTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		// UTF-8 is used for reading and writing strings whenever the content type names no
		// charset.
		StringHttpMessageConverter stringConverter = new StringHttpMessageConverter(Charset.forName("UTF-8"));
		// Keeps the Accept-Charset a request sets itself instead of listing every charset.
		stringConverter.setWriteAcceptCharset(false);
		// The order matters. Strings are handled first and InputStream bodies second, so neither
		// of them reaches the Jackson converter, which comes last for every other type.
		List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
		converters.add(stringConverter);
		converters.add(new InputStreamHttpMessageConverter());
		converters.add(new MappingJacksonHttpMessageConverter());
		restTemplate.setMessageConverters(converters);
		return restTemplate;
	}

	/**
	 * Reads a body of any type into memory, as the connection is closed once the exchange returns.
	 */
	static class InputStreamHttpMessageConverter extends AbstractHttpMessageConverter<InputStream> {

		/**
		 * MediaType.ALL lets this converter handle a body of any content type, for example an
		 * image.
		 */
		InputStreamHttpMessageConverter() {
			super(MediaType.ALL);
		}

		@Override
		protected boolean supports(Class<?> clazz) {
			// Matches InputStream and its subclasses, which is how requests built with
			// InputStream.class reach this converter.
			return InputStream.class.isAssignableFrom(clazz);
		}

		@Override
		protected InputStream readInternal(Class<? extends InputStream> clazz, HttpInputMessage inputMessage) throws IOException {
			// copyToByteArray reads the stream to its end and closes it, so the whole body is held
			// in memory. A large body uses memory in proportion to its size.
			return new ByteArrayInputStream(FileCopyUtils.copyToByteArray(inputMessage.getBody()));
		}

		@Override
		protected void writeInternal(InputStream stream, HttpOutputMessage outputMessage) throws IOException {
			// Copies the request stream into the outgoing body; FileCopyUtils closes both streams
			// when it is done.
			FileCopyUtils.copy(stream, outputMessage.getBody());
		}
	}
}
