/*
 * Cancels one booking by sending an authenticated DELETE to the bookings endpoint for the given
 * id. It returns true once the server answers without an HTTP error; failures throw
 * SpiceExceptions wrapping a SatsException instead of returning false.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class CancelBookClassRequest extends DataRequest<Boolean>
{
    private static final long   sCacheDuration = -1L;
    private static final String sCacheKey      = "BookingsCacheKey";
    private String mId;

    public CancelBookClassRequest(String id)
    {
        super(Boolean.class);
        mId = id;
        // Logs the booking id at debug level when the request is built.
        SATSLog.d("XXXX","Booking id= " + id);
    }

    @Override
    public Boolean loadData() throws Exception
    {
        try
        {
            // The id is passed to getServerUrl along with the endpoint to build the per-booking
            // address.
            String httpAddress = SatsApplication.get().getServerUrl(SatsApplication.API.BOOKINGS, mId);

            HttpHeaders           requestHeaders = new HttpHeaders();
            requestHeaders.set("Authorization", "Bearer " + SatsApplication.get().getTokenValue());
            HttpEntity<?> ent = new HttpEntity<Object>(requestHeaders);

            // The response body is read as Void and dropped; only success or an exception matters.
            getRestTemplate().exchange(httpAddress, HttpMethod.DELETE, ent, Void.class);

            // Reached only when exchange did not throw, so a returned value is never false.
            return true;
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

    public static String getCacheKey()
    {
        return sCacheKey;
    }

    public static long getCacheDuration()
    {
        return sCacheDuration;
    }
}
