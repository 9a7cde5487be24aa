/*
 * Fetches the user's bookings with an authenticated GET and returns the parsed BookingsModel. HTTP
 * 4xx and 5xx failures become SpiceExceptions wrapping a SatsException parsed from the error body.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.BookingsModel;
import com.dorvotor.sats.base.SatsApplication;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class BookingsRequest extends DataRequest<BookingsModel>
{
    private static final long   sCacheDuration = -1L;
    /**
     * Shares this key with the booking and cancel requests, so they point at one cache entry.
     */
    private static final String sCacheKey      = "BookingsCacheKey";

    public BookingsRequest()
    {
        super(BookingsModel.class);
    }

    @Override
    public BookingsModel loadData() throws Exception
    {
        try
        {
            String httpAddress = SatsApplication.get().getServerUrl(SatsApplication.API.BOOKINGS);

            HttpHeaders requestHeaders = new HttpHeaders();
            // Uses the current token from SatsApplication at the moment loadData runs, not when
            // the request was built.
            requestHeaders.set("Authorization", "Bearer " + SatsApplication.get().getTokenValue());
            // Entity carrying only headers; a GET sends no body.
            HttpEntity<?> ent = new HttpEntity<Object>(requestHeaders);

            // exchange is used instead of getForObject so custom headers can be attached.
            ResponseEntity<BookingsModel> entity = getRestTemplate().exchange(httpAddress, HttpMethod.GET, ent, BookingsModel.class);
            BookingsModel bookingsModel = entity.getBody();

            return bookingsModel;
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
