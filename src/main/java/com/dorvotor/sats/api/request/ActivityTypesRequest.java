/*
 * Fetches the activity types with a plain GET to the configured endpoint and returns the parsed
 * body. HTTP 4xx and 5xx failures become SpiceExceptions that wrap a SatsException built from the
 * server's error body.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.ActivityTypes;
import com.dorvotor.sats.base.SatsApplication;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class ActivityTypesRequest extends DataRequest<ActivityTypes>
{
    public ActivityTypesRequest()
    {
        super(ActivityTypes.class);
    }

    @Override
    public ActivityTypes loadData() throws Exception
    {
        try
        {
            String httpAddress = SatsApplication.get().getServerUrl(SatsApplication.API.ACTIVITY_TYPES);
            // A null request entity sends the GET with no body and no Authorization header.
            ResponseEntity<ActivityTypes> response = getRestTemplate().exchange(httpAddress, HttpMethod.GET, null, ActivityTypes.class);

            ActivityTypes activityTypes = response.getBody();
            return activityTypes;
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


}
