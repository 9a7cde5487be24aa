/*
 * Searches classes with an unauthenticated GET whose query comes from the given SearchFilters and
 * returns the parsed ClassesModel. HTTP failures become SpiceExceptions wrapping a SatsException
 * parsed from the error body.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.ClassesModel;
import com.dorvotor.sats.api.model.SearchFilters;
import com.dorvotor.sats.base.SatsApplication;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class ClassRequest extends DataRequest<ClassesModel>
{
    /**
     * Must be non-null when loadData runs, since getParams is called on it unchecked.
     */
    private SearchFilters mSearchFilters;
    private static final long   sCacheDuration = -1L;
    private static final String sCacheKey      = "ClassesCacheKey";

    public ClassRequest(SearchFilters filters)
    {
        super(ClassesModel.class);
        mSearchFilters = filters;
    }

    @Override
    public ClassesModel loadData() throws Exception
    {
        try
        {
            HttpHeaders           requestHeaders = new HttpHeaders();
            // Entity with empty headers, so no Authorization token is sent.
            HttpEntity<?> ent = new HttpEntity<Object>(requestHeaders);
            // Whatever getParams returns is appended verbatim to the endpoint URL, so it must
            // carry its own leading separator.
            String                 httpAddress    = SatsApplication.get().getServerUrl(SatsApplication.API.CLASSES)
                    + mSearchFilters.getParams();

            ResponseEntity<ClassesModel> entity  = getRestTemplate().exchange(httpAddress, HttpMethod.GET, ent, ClassesModel.class);
            ClassesModel classesModel = entity.getBody();

            return classesModel;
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

    public static String getCachekey()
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
}
