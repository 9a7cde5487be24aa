/*
 * Sets the user's acceptedStoring setting to true with a PUT to the user-settings endpoint and
 * returns the UserSettings the server sends back. Authorization uses a token handed to the
 * constructor rather than the one stored in SatsApplication. The nested SettingJson and Settings
 * classes exist only to give the body the JSON shape {"settings":{"acceptedStoring":true}}. HTTP
 * server and client errors become SpiceExceptions with mapped codes.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.UserSettings;
import com.dorvotor.sats.base.SatsApplication;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class UserSettingsRequest extends com.dorvotor.sats.api.request.DataRequest<UserSettings> {

	/**
	 * Sent as is after "Bearer ", in place of the application's stored token.
	 */
	private String mTokenValue;

	public UserSettingsRequest(final String tokenValue) {
		super(UserSettings.class);
		mTokenValue = tokenValue;
	}

	@Override
	public UserSettings loadData() throws Exception {
		try {
			// The flag is fixed to true, so this request can only send acceptance.
			SettingJson userSettup = new SettingJson(true);

			UserSettings settings;
			ObjectMapper mapper = new ObjectMapper();
			String jsonRequest = mapper.writeValueAsString(userSettup);

			String httpAddress = SatsApplication.get().getServerUrl(
					SatsApplication.API.USER_SETTINGS);

			HttpHeaders requestHeaders = new HttpHeaders();
			// Unlike the other requests here, no Content-Type header is set, so the content type
			// of the JSON string is left to the rest template's message converters.
			requestHeaders.set("Authorization", "Bearer " + mTokenValue);
			HttpEntity<Object> request = new HttpEntity<Object>(jsonRequest, requestHeaders);

			ResponseEntity<UserSettings> success = getRestTemplate().exchange(httpAddress,
					HttpMethod.PUT, request, UserSettings.class);

			settings = success.getBody();

			return settings;
		} catch (HttpServerErrorException e) {
			throw new SpiceException(getServerErrorCode(e));
		} catch (HttpClientErrorException e) {
			throw new SpiceException(getClientErrorCode(e));
		}
	}

	/**
	 * The fields are only read by Jackson through the annotations, so they look unused to the
	 * compiler.
	 */
	@SuppressWarnings("unused")
	private class SettingJson {
		/**
		 * The annotation lets Jackson serialize this private field, which has no getter, under the
		 * name "settings".
		 */
		@JsonProperty("settings")
		private UserSettingsRequest.SettingJson.Settings settings;

		public SettingJson(final boolean acceptedStoring) {
			settings = new Settings(acceptedStoring);
		}

		private class Settings {
			/**
			 * Serialized as the boolean value inside the "settings" object.
			 */
			@JsonProperty("acceptedStoring")
			boolean acceptedStoring;

			public Settings(boolean value) {
				acceptedStoring = value;
			}
		}
	}
}
