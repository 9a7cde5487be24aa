/*
 * Loads the user's training activities with an authorized GET to the activities endpoint,
 * optionally narrowed to a date range. loadData builds the URL from getFromToPathSegment, adds the
 * bearer token from SatsApplication and returns the response body. HTTP server and client errors
 * become SpiceExceptions with mapped codes.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.MyTrainingActivitiesModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class MyTrainingActivitiesRequest extends DataRequest<MyTrainingActivitiesModel> {

	/**
	 * The same number is the cache key in the delete, update and new activity requests, so all
	 * four report one shared key.
	 */
	private static final int sCacheKey = 328734;
	private static final long sCacheDuration = -1L;
	private String mFrom;
	private String mTo;

	/**
	 * Leaves both bounds null, so getFromToPathSegment yields null and no range is passed.
	 */
	public MyTrainingActivitiesRequest() {
		super(MyTrainingActivitiesModel.class);
	}

	public MyTrainingActivitiesRequest(String from, String to) {
		super(MyTrainingActivitiesModel.class);
		mFrom = from;
		mTo = to;
	}

	@Override
	public MyTrainingActivitiesModel loadData() throws Exception {
		MyTrainingActivitiesModel activities;
		try {
			String httpAddress = SatsApplication.get().getServerUrl(
					SatsApplication.API.ACTIVITIES, getFromToPathSegment());

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.set("Authorization",
					"Bearer " + SatsApplication.get().getTokenValue());
			HttpEntity<?> ent = new HttpEntity<Object>(requestHeaders);

			ResponseEntity<MyTrainingActivitiesModel> entity = getRestTemplate().exchange(
					httpAddress, HttpMethod.GET, ent, MyTrainingActivitiesModel.class);

			// Logged after the exchange, so only requests that did not throw are logged.
			SATSLog.d("NetworkRequest", "MyTrainingActivitiesRequest:" + httpAddress);

			activities = entity.getBody();
		} catch (HttpServerErrorException e) {
			throw new SpiceException(getServerErrorCode(e));
		} catch (HttpClientErrorException e) {
			throw new SpiceException(getClientErrorCode(e));
		}

		return activities;
	}

	/**
	 * Joins both bounds with a comma, for example "A" and "B" give "A,B". If either bound is null
	 * the result is null rather than a half range.
	 */
	private String getFromToPathSegment() {
		String fromTo = null;
		if (mFrom != null && mTo != null) {
			fromTo = mFrom + "," + mTo;
		}

		return fromTo;
	}

	public static int getCacheKey() {
		return sCacheKey;
	}

	public static long getCacheDuration() {
		return sCacheDuration;
	}
}
