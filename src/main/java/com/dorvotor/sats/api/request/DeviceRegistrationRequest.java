/*
 * Sends the device's registration model to the backend as a JSON PUT with a bearer token and
 * returns the raw response body as a stream. loadData reads the endpoint URL and the current token
 * from SatsApplication, serializes the model with Jackson and sends it through the inherited rest
 * template. Server and client HTTP errors become SpiceExceptions carrying the codes from
 * getServerErrorCode and getClientErrorCode. Any other failure is rethrown wrapped in a plain
 * Exception. The cache key and duration are exposed statically for callers.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.DeviceRegistrationModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import java.io.InputStream;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

/**
 * 
 *	This is used for device registration at sats backend.
 */

public class DeviceRegistrationRequest extends com.dorvotor.sats.api.request.DataRequest<InputStream>{
	private static final String sCacheKey = "DeviceRegistrationCacheKey";
	/**
	 * A negative duration that getCacheDuration hands back unchanged; what it means is up to the
	 * code that reads it.
	 */
	private static final long sCacheDuration = -1L;
	private static final String TAG = "XXXX";
	private final DeviceRegistrationModel mDeviceRegistrationModel;


	public static String getCacheKey() {
		return sCacheKey;
	}

	public static long getCacheDuration() {
		return sCacheDuration;
	}
	public DeviceRegistrationRequest(final DeviceRegistrationModel deviceRegistration) {
		super(InputStream.class);
		mDeviceRegistrationModel = deviceRegistration;
	}

	@Override
	public InputStream loadData() throws Exception {
		// Still null on return if the exchange succeeds but the response carries no body.
		InputStream result = null;
		try {
			String httpAddress =  SatsApplication.get().getServerUrl(SatsApplication.API.DEVICE_NOTIFICATION_REGISTRATION);
			ObjectMapper mapper = new ObjectMapper();
			// Uses Jackson's default mapping, so the JSON field names come from the model's own
			// getters and annotations.
			String json = mapper.writeValueAsString(mDeviceRegistrationModel);
			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.set("Content-Type", "application/json");
			// The token is read when the request runs, so the value stored at that moment is the
			// one sent.
			requestHeaders.set("Authorization", "Bearer " + SatsApplication.get().getTokenValue());
			HttpEntity<Object> requestCall = new HttpEntity<Object>(json, requestHeaders);
			SATSLog.d("DeviceRegistrationRequest","JSON=" + json);
			ResponseEntity<InputStream> success = getRestTemplate().exchange(httpAddress, HttpMethod.PUT, requestCall, InputStream.class);
			result = success.getBody();

		} catch (HttpServerErrorException e) {
			SATSLog.d(TAG, "HttpServerErrorException= " + e.getMessage());
			throw new SpiceException(getServerErrorCode(e));
		} catch (HttpClientErrorException e) {
			SATSLog.d(TAG, "HttpClientErrorException= " + e.getMessage());
			throw new SpiceException(getClientErrorCode(e));
		} catch (Exception e) {
			SATSLog.d(TAG, "Exception= " + e.getMessage());
			// Covers serialization and other non-HTTP failures, keeping the original exception as
			// the cause.
			throw new Exception(e);
		}

		return result;
	}

}
