/*
 * Logs a user in by posting their login and password as JSON to the authentication endpoint and
 * returning the parsed LoginModel. The credentials go through two nested inner classes whose
 * Jackson names give the body shape. HTTP failures become SpiceExceptions wrapping a SatsException
 * parsed from the error body. Static cache key and duration getters are exposed for callers that
 * set up the request.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.LoginModel;
import com.dorvotor.sats.base.SatsApplication;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class AuthRequest extends DataRequest<LoginModel>
{
    /**
     * A duration of -1, returned by getCacheDuration.
     */
    private static long         sCacheDuration = -1L;
    private static final String sCacheKey      = "LoginCacheKey";
    private String mPassword;
    private String mLogin;

    public AuthRequest(String login, String password)
    {
        super(LoginModel.class);
        mPassword = password;
        mLogin = login;
    }

    @Override
    public LoginModel loadData() throws Exception
    {
        try
        {
            String httpAddress = SatsApplication.get().getServerUrl(SatsApplication.API.AUTHENTICATION);
            LoginCredentialObject loginCredentialObject = new LoginCredentialObject(mLogin, mPassword);


            // Serializes to {"credentials":{"login":...,"password":...}}, using the names from the
            // JsonProperty annotations below rather than the field names.
            ObjectMapper mapper = new ObjectMapper();
            String jsonRequest = mapper.writeValueAsString(loginCredentialObject);


            HttpHeaders requestHeaders = new HttpHeaders();
            // Asks the server to close the connection after this response instead of keeping it
            // open.
            requestHeaders.set("Connection", "close");
            // The body is an already-built JSON string, so Spring sends it as text rather than
            // mapping an object.
            HttpEntity<Object> request = new HttpEntity<Object>(jsonRequest, requestHeaders);

            LoginModel response = getRestTemplate().postForObject(httpAddress, request, LoginModel.class);
            updatePersistentData(response);
            return response;
        }
        catch (HttpServerErrorException e)
        {
            throw new SpiceException(getServerErrorCode(e));
        }
        catch (HttpClientErrorException e)
        {
            throw new SpiceException(getClientErrorCode(e));
        }
    }

    private void updatePersistentData(LoginModel response)
    {
    }

    public static String getCacheKey()
    {
        return sCacheKey;
    }

    public static long getCacheDuration()
    {
        return sCacheDuration;
    }

    public String createCacheKey(String keyLastCachedCenters)
    {
        return null;
    }

    /**
     * Wrapper that gives the request body its outer "credentials" key.
     */
    private class LoginCredentialObject
    {
        @JsonProperty("credentials")
        private LoginCredentials loginCredentials;

        public LoginCredentialObject(String login, String password)
        {
            loginCredentials = new LoginCredentials(login, password);
        }

        /**
         * Inner object whose username field goes out under the JSON key "login".
         */
        private class LoginCredentials
        {
            @JsonProperty("login")
            String username;

            @JsonProperty("password")
            String password;

            public LoginCredentials(String username, String password)
            {
                this.username = username;
                this.password = password;
            }
        }
    }
}
