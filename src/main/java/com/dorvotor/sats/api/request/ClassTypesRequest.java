/*
 * Fetches the class types with a plain GET and returns the parsed body. A max-age response header
 * overrides the shared, static cache duration, which starts at one day. HTTP failures become
 * SpiceExceptions wrapping a SatsException.
 */
package com.dorvotor.sats.api.request;

import android.text.format.DateUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.ClassTypesModel;
import com.dorvotor.sats.base.SatsApplication;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class ClassTypesRequest extends DataRequest<ClassTypesModel>
{
    private static final String sCacheKey      = "ClassTypesCacheKey";
    /**
     * Static and mutable, so a max-age value read by any instance changes what every later
     * getCacheDuration call returns.
     */
    private static long         sCacheDuration = DateUtils.DAY_IN_MILLIS;

    public ClassTypesRequest()
    {
        super(ClassTypesModel.class);
    }

    @Override
    public ClassTypesModel loadData() throws Exception
    {
        try
        {
            String httpAddress = SatsApplication.get().getServerUrl(SatsApplication.API.CLASS_TYPES);

            ResponseEntity<ClassTypesModel> response = getRestTemplate().exchange(httpAddress, HttpMethod.GET, null, ClassTypesModel.class);

            // Use custom headers from server to set the cache duration
            if (response.getHeaders().containsKey("max-age"))
            {
                String maxAgeString = response.getHeaders().getFirst("max-age");
                // A non-numeric header throws NumberFormatException, which the HTTP catch blocks
                // below do not convert.
                int maxAge = Integer.parseInt(maxAgeString);
                // The header is in seconds; multiplying by 1000L widens to long, so "3600" gives
                // 3600000 ms without int overflow.
                sCacheDuration = maxAge * 1000L; //max-Age in ms
            }

            ClassTypesModel classTypes = response.getBody();
            return classTypes;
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
