/*
 * Deletes a training course with an authorized DELETE. A null id is replaced by the "active"
 * segment. loadData discards the response and returns null whenever the exchange does not throw.
 * HTTP server and client errors become SpiceExceptions with mapped codes.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.base.SatsApplication;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class TrainingCourseDeleteRequest extends DataRequest<Void> {
	/**
	 * The path segment used when no course id is given.
	 */
	public static final String ACTIVE = "active";
	private final String mCourseId;

	public TrainingCourseDeleteRequest(final String courseId) {
		super(Void.class);
		// For example, null becomes "active" and "42" stays "42", so mCourseId is never null.
		mCourseId = (courseId == null) ? ACTIVE : courseId;
	}

	@Override
	public Void loadData() throws Exception {
		try {
			String httpAddress = SatsApplication.get().getServerUrl(
					SatsApplication.API.TRAINING_COURSES, mCourseId);

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.set("Authorization",
					"Bearer " + SatsApplication.get().getTokenValue());
			HttpEntity<Object> request = new HttpEntity<Object>(requestHeaders);
			// The response is not inspected; any status that does not raise an exception is
			// treated as done.
			getRestTemplate().exchange(httpAddress, HttpMethod.DELETE, request, Void.class);

			return null;
		} catch (HttpServerErrorException e) {
			throw new SpiceException(getServerErrorCode(e));
		} catch (HttpClientErrorException e) {
			throw new SpiceException(getClientErrorCode(e));
		}
	}
}
