/*
 * Fetches the list of campaigns as a JSON array with an unauthenticated GET and returns it as a
 * CampaignModel array. The URL comes from a separate getCampaignsUrl setting rather than the API
 * endpoint table. HTTP failures become SpiceExceptions wrapping a SatsException.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.CampaignModel;
import com.dorvotor.sats.base.SatsApplication;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class CampaignRequest extends DataRequest<CampaignModel[]>
{
    private static final String sCacheKey = "CampaignsCacheKey";
    private static long sCacheDuration = -1L;

    public CampaignRequest()
    {
        // The array class lets Jackson parse a top-level JSON array directly.
        super(CampaignModel[].class);
    }

    @Override
    public CampaignModel[] loadData() throws Exception
    {
        try
        {
            String httpAddress = SatsApplication.get().getCampaignsUrl();
            // getForObject sends no custom headers, so no Authorization token goes with this call.
            CampaignModel[] campaigns = getRestTemplate().getForObject(httpAddress, CampaignModel[].class);

            return campaigns;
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
