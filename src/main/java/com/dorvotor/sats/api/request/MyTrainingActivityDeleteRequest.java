/*
 * Deletes one training activity by its id with an authorized DELETE. loadData returns null when
 * the server answers 200 OK and returns the original model for any other status that is not an
 * error. A non-null result therefore means the deletion was not confirmed. HTTP server and client
 * errors become SpiceExceptions with mapped codes.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class MyTrainingActivityDeleteRequest extends
		com.dorvotor.sats.api.request.DataRequest<MyTrainingActivityModel> {
	/**
	 * Same value as the other activity requests, so they share one cache key.
	 */
	private static final int sCacheKey = 328734;
	private static final long sCacheDuration = -1L;

	private MyTrainingActivityModel mModel;

	public MyTrainingActivityDeleteRequest(final MyTrainingActivityModel model) {
		super(MyTrainingActivityModel.class);

		mModel = model;
	}

	@Override
	public MyTrainingActivityModel loadData() throws Exception {
		MyTrainingActivityModel model;
		try {
			// mModel must be non-null: a NullPointerException from getId is not among the caught
			// types and propagates as is.
			String httpAddress = SatsApplication.get().getServerUrl(
					SatsApplication.API.ACTIVITIES, mModel.getId());

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.set("Authorization",
					"Bearer " + SatsApplication.get().getTokenValue());

			HttpEntity<Object> request = new HttpEntity<Object>(requestHeaders);
			SATSLog.d("NetworkRequest", "NewTrainingActivityRequest:" + httpAddress);

			ResponseEntity<Void> success = getRestTemplate().exchange(httpAddress,
					HttpMethod.DELETE, request, Void.class);

			HttpStatus statusCode = success.getStatusCode();
			// Only exactly 200 counts as success; for example, a 204 No Content reply returns
			// mModel.
			if (statusCode == HttpStatus.OK) {
				model = null;
			} else {
				model = mModel;
			}
		} catch (HttpServerErrorException e) {
			throw new SpiceException(getServerErrorCode(e));
		} catch (HttpClientErrorException e) {
			throw new SpiceException(getClientErrorCode(e));
		}

		return model;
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
