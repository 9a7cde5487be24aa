package org.springframework.http.client;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the phone's HTTP stack in tests: the JDK's HttpURLConnection drops the body of a 401
 * to a request sent in streaming mode, where the phone's keeps it readable; this sends the buffered
 * body without a streaming mode.
 */
public class PhoneRequestFactory extends SimpleClientHttpRequestFactory {

    @Override
    public ClientHttpRequest createRequest(final URI uri, final HttpMethod method) throws IOException {
        // Passing null skips the factory's proxy setting, so this always connects directly, where
        // SimpleClientHttpRequestFactory uses the proxy set on it.
        final HttpURLConnection c = openConnection(uri.toURL(), null);
        prepareConnection(c, method.name());
        return new AbstractBufferingClientHttpRequest() {
            public HttpMethod getMethod() {
                return method;
            }

            public URI getURI() {
                return uri;
            }

            protected ClientHttpResponse executeInternal(HttpHeaders headers, byte[] body) throws IOException {
                for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                    for (String value : h.getValue()) {
                        c.addRequestProperty(h.getKey(), value);
                    }
                }
                if (c.getDoOutput()) {
                    c.getOutputStream().write(body);
                }
                return new SimpleClientHttpResponse(c);
            }
        };
    }
}
