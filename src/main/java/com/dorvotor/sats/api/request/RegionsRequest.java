/*
 * Fetches regions and their centers with a plain GET that sends no Authorization header. loadData
 * saves a non-null result to file through FilePersistorHelper and returns it. HTTP errors become
 * SpiceExceptions with mapped codes. Unlike the instructors request, any other exception is also
 * turned into a SpiceException that keeps only the message.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.RegionsModel;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.helpers.FilePersistorHelper;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class RegionsRequest extends com.dorvotor.sats.api.request.DataRequest<RegionsModel> {

	private final static String sCacheKey = "regions_and_centers";
	/**
	 * Not final, unlike the key, and starts at zero.
	 */
	private static long sCacheDuration = 0L;

	public static String getCacheKey() {
		return sCacheKey;
	}

	public static long getCacheDuration() {
		return sCacheDuration;
	}

	public RegionsRequest() {
		super(RegionsModel.class);
	}

	@Override
	public RegionsModel loadData() throws Exception {
		RegionsModel regions;

		try {
			String httpAddress = SatsApplication.get()
					.getServerUrl(SatsApplication.API.REGIONS);

			regions = getRestTemplate().getForObject(httpAddress, RegionsModel.class);

			// A null body is neither persisted nor treated as an error; the caller receives null.
			if (regions != null) {
				persistDataInFile(regions);
			}
		} catch (HttpServerErrorException e) {
			throw new SpiceException(getServerErrorCode(e));
		} catch (HttpClientErrorException e) {
			throw new SpiceException(getClientErrorCode(e));
		} catch (Exception e) {
			throw new SpiceException(e.getMessage());
		}

		return regions;
	}

	private void persistDataInFile(final RegionsModel regions) {
		FilePersistorHelper.persistRegions(regions);
	}

}
