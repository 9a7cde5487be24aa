/*
 * Base class for every API request run by RoboSpice: loadDataFromNetwork times the subclass's
 * loadData call and reports the elapsed milliseconds to analytics on success. It also catches
 * Spring HTTP errors that subclasses let through and wraps them in SpiceExceptions. The error
 * helpers read the response body as an ErrorModel and return it inside a SatsException, which
 * subclasses throw as the SpiceException cause.
 */
package com.dorvotor.sats.api.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.dorvotor.sats.api.model.ErrorModel;
import com.dorvotor.sats.base.SatsApplication;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public abstract class DataRequest<T> extends SpringAndroidSpiceRequest<T>
{
    /**
     * Set at the start of each network load and used only to compute the tracked duration.
     */
    long startTimeInMilliseconds = 0;
    public DataRequest(Class<T> clazz)
    {
        super(clazz);
        // A null retry policy means RoboSpice does not retry a failed request.
        setRetryPolicy(null);
    }

    @Override
    public T loadDataFromNetwork() throws Exception
    {
        startTimeInMilliseconds = System.currentTimeMillis();

        try
        {
            T result = loadData();
            // Runs only when loadData returns, so failed requests record no timing.
            SatsApplication.get().getAnalytics().trackTime(System.currentTimeMillis() - startTimeInMilliseconds, getClass().getName());
            return result;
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

    public abstract T loadData() throws Exception;

    /**
     * Reports the error to analytics, prints the stack trace, then parses the response body as
     * JSON; if the body is not a valid ErrorModel, readValue throws and that exception propagates
     * instead.
     */
    protected SatsException getClientErrorCode(HttpClientErrorException e) throws Exception
    {
        SatsApplication.get().getAnalytics().trackException(e.getMessage(), false);
        e.printStackTrace();
        ObjectMapper mapper = new ObjectMapper();
        ErrorModel errorModel = mapper.readValue(e.getResponseBodyAsString(), ErrorModel.class);
        return new SatsException(errorModel);
    }

    /**
     * Same steps as getClientErrorCode, for 5xx responses.
     */
    protected SatsException getServerErrorCode(HttpServerErrorException e) throws Exception
    {
        SatsApplication.get().getAnalytics().trackException(e.getMessage(), false);
        e.printStackTrace();
        ObjectMapper mapper = new ObjectMapper();
        ErrorModel errorModel = mapper.readValue(e.getResponseBodyAsString(), ErrorModel.class);
        return new SatsException(errorModel);
    }

    /**
     * Checked exception carrying the server's parsed ErrorModel; callers reach it as the cause of
     * the SpiceException.
     */
    public static class SatsException extends Exception
    {
        private ErrorModel mModel;

        public SatsException(ErrorModel model)
        {
            mModel = model;
        }

        public ErrorModel getModel()
        {
            return mModel;
        }
    }
}
