/*
 * Books a class by posting the class id as JSON to the bookings endpoint with the stored bearer
 * token and returning the parsed BookingResponseModel. The id passes through two nested inner
 * classes whose Jackson names give the body shape. There is no try block here; HTTP errors reach
 * DataRequest.loadDataFromNetwork, which converts them to SpiceExceptions.
 */
package com.dorvotor.sats.api.request;

import com.dorvotor.sats.api.model.BookingResponseModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

public class BookClassRequest extends DataRequest<BookingResponseModel>
{
    private static final long   sCacheDuration = -1L;
    /**
     * Same key string as BookingsRequest and CancelBookClassRequest, so all three share one cache
     * entry.
     */
    private static final String sCacheKey      = "BookingsCacheKey";
    private String mId;

    public BookClassRequest(String id)
    {
        super(BookingResponseModel.class);
        mId = id;
    }

    @Override
    public BookingResponseModel loadData() throws Exception
    {
            String                 httpAddress = SatsApplication.get().getServerUrl(SatsApplication.API.BOOKINGS);
            HttpHeaders           requestHeaders = new HttpHeaders();
            // Authorization header built from the application's current token value.
            requestHeaders.set("Authorization", "Bearer " + SatsApplication.get().getTokenValue());

            //JSON Object conversion
            BookingReference bookingReference = new BookingReference(mId);
            ObjectMapper mapper = new ObjectMapper();
            // Serializes to {"bookingRequest":{"classId":id}}; a null id goes out as JSON null.
            String jsonRequest = mapper.writeValueAsString(bookingReference);
            // Logs the outgoing body at error level.
            SATSLog.e(BookClassRequest.class.getSimpleName(),"json: " + jsonRequest);

            HttpEntity<Object> request = new HttpEntity<Object>(jsonRequest, requestHeaders);

            // POST to the same URL that BookingsRequest reads with GET.
            BookingResponseModel bookingResponseModel = getRestTemplate().postForObject(httpAddress, request, BookingResponseModel.class);

            return bookingResponseModel;
    }

    public static String getCacheKey()
    {
        return sCacheKey;
    }

    public static long getCacheDuration()
    {
        return sCacheDuration;
    }

    private class BookingReference
    {
        @JsonProperty("bookingRequest")
        BookingRequest bookingRequest;

        public BookingReference(String id)
        {
            bookingRequest = new BookingRequest(id);
            SATSLog.e("json", "1 book id " + bookingRequest.classId);
        }

        private class BookingRequest
        {
            @JsonProperty("classId")
            String classId;

            public BookingRequest(String id)
            {
                classId = id;
                SATSLog.e("json", "2 book id " + classId);
            }
        }
    }
}
