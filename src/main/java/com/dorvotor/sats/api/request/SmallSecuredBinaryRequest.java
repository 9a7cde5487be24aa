/*
 * Runs one GET on the URL given to the constructor and returns the response body as an
 * InputStream, with the user's token added as the Authorization header.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.dorvotor.sats.base.SatsApplication;

import java.io.InputStream;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * Downloads a small binary (the profile image) with the user's bearer token. The whole body is
 * read into memory before it is returned.
 */
public class SmallSecuredBinaryRequest extends SpringAndroidSpiceRequest<InputStream>
{
    private final String mUrl;

    public SmallSecuredBinaryRequest(String url)
    {
        super(InputStream.class);
        mUrl = url;
    }

    @Override
    public InputStream loadDataFromNetwork() throws Exception
    {
        HttpHeaders requestHeaders = new HttpHeaders();
        // The token is read from the application when the request loads, not when the request is
        // built.
        requestHeaders.set("Authorization", "Bearer " + SatsApplication.get().getTokenValue());
        // exchange is used so that the header can be passed. The InputStream converter in
        // SATSService reads the body into memory, which is why the stream stays readable after the
        // connection is gone.
        return getRestTemplate().exchange(mUrl, HttpMethod.GET, new HttpEntity<Object>(requestHeaders), InputStream.class).getBody();
    }
}
