/*
 * Loads training statistics for one interval and date range with an authorized GET. loadData
 * passes the interval value and a "start,end" string to getServerUrl as two path arguments, sends
 * the bearer token from SatsApplication and returns the response body. HTTP server and client
 * errors become SpiceExceptions with mapped codes.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.TrainingStatisticsModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.mytraining.utils.StatisticInterval;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class StatisticsRequest extends DataRequest<TrainingStatisticsModel> {
	private final StatisticInterval mStatisticInterval;
	private final String mStartDate;
	private final String mEndDate;

	public StatisticsRequest(final StatisticInterval interval, final String startDate,
			final String endDate) {
		super(TrainingStatisticsModel.class);
		mStatisticInterval = interval;
		mStartDate = startDate;
		mEndDate = endDate;
	}

	@Override
	public TrainingStatisticsModel loadData() throws Exception {
		TrainingStatisticsModel statistics;
		try {
			// Joined without checks: "A" and "B" give "A,B", and a null end date gives "A,null",
			// because Java string concatenation writes null as text.
			String dates = mStartDate + "," + mEndDate;
			String httpAddress = SatsApplication.get().getServerUrl(
					SatsApplication.API.STATISTICS, mStatisticInterval.getInterval(), dates);

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.set("Authorization",
					"Bearer " + SatsApplication.get().getTokenValue());
			HttpEntity<?> ent = new HttpEntity<Object>(requestHeaders);

			// Logged before the request, so the URL is recorded even when the call then fails.
			SATSLog.d("NetworkRequestStatistics", httpAddress);

			ResponseEntity<TrainingStatisticsModel> entity = getRestTemplate().exchange(
					httpAddress, HttpMethod.GET, ent, TrainingStatisticsModel.class);

			statistics = entity.getBody();
		} catch (HttpServerErrorException e) {
			throw new SpiceException(getServerErrorCode(e));
		} catch (HttpClientErrorException e) {
			throw new SpiceException(getClientErrorCode(e));
		}

		return statistics;
	}

}
