/*
 * Creates a training activity by POSTing a new MyTrainingActivityModel, built from the constructor
 * arguments, as {"activity": ...} JSON to the activities endpoint. One mapper with an explicit
 * date pattern serializes the request and also parses the reply. On 201 Created the "activity"
 * node of the reply body is read back as the created model, which the server may have filled in.
 * Any other non-error status gives null. HTTP server and client errors become SpiceExceptions with
 * mapped codes.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.ActivityType;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

/**
 * Request used for new training activity, using POST operation
 */
public class NewTrainingActivityRequest extends
		com.dorvotor.sats.api.request.DataRequest<MyTrainingActivityModel> {

	private static final int sCacheKey = 328734;
	private static final long sCacheDuration = -1L;
	private ActivityType type;
	/**
	 * A wrapper type, so the distance can be null for activities that have none.
	 */
	private Integer distance;
	private Date date;
	private int durationInMinutes;
	private String comments;


	public NewTrainingActivityRequest(int durationInMinutes, final String comments,
			final ActivityType type, Integer distance, final Date date) {
		super(MyTrainingActivityModel.class);

		this.durationInMinutes = durationInMinutes;
		this.comments = comments;
		this.type = type;
		this.distance = distance;
		this.date = date;
	}

	@Override
	public MyTrainingActivityModel loadData() throws Exception {
		MyTrainingActivityModel model;
		try {
			String httpAddress = SatsApplication.get().getServerUrl(
					SatsApplication.API.ACTIVITIES);

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.set("Authorization",
					"Bearer " + SatsApplication.get().getTokenValue());

			// Built anew on every call from the stored fields, so running the request again posts
			// a fresh copy.
			MyTrainingActivityModel activity = new MyTrainingActivityModel(durationInMinutes,
					comments, type, distance, date);

			Map<String, Object> result = new HashMap<String, Object>();

			result.put("activity", activity);

			// The Z letter writes the zone offset as, for example, "+0100", without a colon. The
			// app's locale is applied to the formatting.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", SatsApplication
					.get().getLocale());

			ObjectMapper mapper = new ObjectMapper();
			// Because the same mapper parses the reply below, Date fields in the response are read
			// with this pattern too.
			mapper.setDateFormat(df);
			byte[] jsonBytes = mapper.writeValueAsBytes(result);
			String jsonRequest = new String(jsonBytes, "UTF-8");

			requestHeaders.set("Accept-Charset", "utf-8");
			Charset utf8 = Charset.forName("UTF-8");
			MediaType mediaType = new MediaType("application", "json", utf8);
			requestHeaders.setContentType(mediaType);

			HttpEntity<Object> request = new HttpEntity<>(jsonRequest, requestHeaders);
			ResponseEntity<String> entity = getRestTemplate().exchange(httpAddress,
					HttpMethod.POST, request, String.class);

			// Only 201 counts as success; for example, a 200 reply yields null even though no
			// exception is thrown.
			if (entity.getStatusCode() == HttpStatus.CREATED) {
				// Expects the reply to wrap the created activity under "activity", the same shape
				// as the request.
				JsonNode jsonResult = mapper.readTree(entity.getBody()).get("activity");
				model = mapper.readValue(jsonResult, MyTrainingActivityModel.class);
			} else {
				model = null;
			}

			// Logged only after the exchange and parsing succeeded.
			SATSLog.d("NetworkRequest", "NewTrainingActivityRequest:" + httpAddress);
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
