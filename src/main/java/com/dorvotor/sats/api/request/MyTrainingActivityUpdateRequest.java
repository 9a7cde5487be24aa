/*
 * Updates an existing training activity by PUTting it as UTF-8 JSON to the activity's id URL. The
 * model is wrapped under an "activity" key, and its dates are written in the API time format from
 * FormatterUtil. loadData returns the model it was given whatever non-error status comes back, so
 * callers get their own object, not the server's reply. Failures show up only as SpiceExceptions
 * mapped from HTTP server and client errors.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.FormatterUtil;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class MyTrainingActivityUpdateRequest extends
		DataRequest<MyTrainingActivityModel> {

	private static final int sCacheKey = 328734;
	private static final long sCacheDuration = -1L;

	private MyTrainingActivityModel mModel;

	public MyTrainingActivityUpdateRequest(final MyTrainingActivityModel model) {
		super(MyTrainingActivityModel.class);

		mModel = model;
	}

	@Override
	public MyTrainingActivityModel loadData() throws Exception {
		try {
			String httpAddress = SatsApplication.get().getServerUrl(
					SatsApplication.API.ACTIVITIES, mModel.getId());

			// The wrapper gives the body the shape {"activity": {...}}.
			Map<String, Object> result = new HashMap<String, Object>();

			result.put("activity", mModel);

			ObjectMapper mapper = new ObjectMapper();
			// Must be set before writing, so Date fields use the API format instead of the
			// mapper's default.
			mapper.setDateFormat(FormatterUtil.getDateFormatter().apiTimeFormat());
			// Jackson writes UTF-8 bytes, so decoding them as UTF-8 gives back the same JSON text
			// as a String for the entity.
			byte[] jsonBytes = mapper.writeValueAsBytes(result);
			String jsonRequest = new String(jsonBytes, "UTF-8");

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.set("Authorization",
					"Bearer " + SatsApplication.get().getTokenValue());
			requestHeaders.set("Accept-Charset", "utf-8");
			Charset utf8 = Charset.forName("UTF-8");
			// Declares the charset of the body so the server decodes non-ASCII comment text the
			// same way it was encoded.
			MediaType mediaType = new MediaType("application", "json", utf8);
			requestHeaders.setContentType(mediaType);

			HttpEntity<Object> request = new HttpEntity<>(jsonRequest, requestHeaders);
			SATSLog.d("NetworkRequest", "NewTrainingActivityRequest:" + httpAddress);

			ResponseEntity<String> success = getRestTemplate().exchange(httpAddress,
					HttpMethod.PUT, request, String.class);

			// Both branches return the same model, so the status does not change the result.
			if (success.getStatusCode() == HttpStatus.OK) {
				return mModel;
			} else {
				return mModel;
			}

		} catch (HttpServerErrorException e) {
			throw new SpiceException(getServerErrorCode(e));
		} catch (HttpClientErrorException e) {
			throw new SpiceException(getClientErrorCode(e));
		}
	}

	public static int getCacheKey() {
		return sCacheKey;
	}

	public static long getCacheDuration() {
		return sCacheDuration;
	}

	/**
	 * Ignores its argument and always returns null.
	 */
	public String createCacheKey(final String keyLastCachedCenters) {
		return null;
	}
}
