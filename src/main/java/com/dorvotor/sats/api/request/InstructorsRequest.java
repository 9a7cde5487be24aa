/*
 * Fetches the instructor list with a plain GET that sends no Authorization header. loadData saves
 * any non-null result to file through FilePersistorHelper and then returns it. HTTP server and
 * client errors become SpiceExceptions with mapped codes, and other exceptions propagate
 * unchanged. The cache key and a one-week cache duration are exposed statically.
 */
package com.dorvotor.sats.api.request;

import android.text.format.DateUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.InstructorsModel;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.helpers.FilePersistorHelper;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class InstructorsRequest extends com.dorvotor.sats.api.request.DataRequest<InstructorsModel> {

	private static final String sCacheKey = "InstructorCacheKey";
	private static final long sCacheDuration = DateUtils.WEEK_IN_MILLIS;

	public static String getCacheKey() {
		return sCacheKey;
	}

	public static long getCacheDuration() {
		return sCacheDuration;
	}

	public InstructorsRequest() {
		super(InstructorsModel.class);
	}

	@Override
	public InstructorsModel loadData() throws Exception {
		InstructorsModel instructors;
		try {
			String httpAddress = SatsApplication.get()
					.getServerUrl(SatsApplication.API.INSTRUCTORS);

			instructors = getRestTemplate().getForObject(httpAddress, InstructorsModel.class);

			// A null body is not persisted, so the helper never receives null, but the caller
			// still gets the null back.
			if (instructors != null) {
				persistDataInFile(instructors);
			}
		} catch (HttpServerErrorException e) {
			throw new SpiceException(getServerErrorCode(e));
		} catch (HttpClientErrorException e) {
			throw new SpiceException(getClientErrorCode(e));
		}

		return instructors;
	}

	private void persistDataInFile(final InstructorsModel instructors) {
		FilePersistorHelper.persistInstructors(instructors);
	}

}
