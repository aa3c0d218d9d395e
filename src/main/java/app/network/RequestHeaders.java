/*
 * Carries one request's extra headers, created only through HeadersBuilder; VolleyHttpApi merges
 * them after provider headers, so they win on equal names.
 */
package app.network;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

    private Map<String, String> headers;

    private RequestHeaders() {

    }

    private RequestHeaders(HeadersBuilder builder) {
        // Keeps the builder's map itself, not a copy, so later changes to that map show in
        // getHeaders.
        this.headers = builder.headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class HeadersBuilder {

        /**
         * Empty by default, so build() without setHeaders yields no headers.
         */
        private Map<String, String> headers = new HashMap<String, String>();

        public HeadersBuilder setHeaders(Map<String, String> headers) {
            if (headers == null)
                throw new IllegalArgumentException("headers == null");
            this.headers = headers;
            return this;
        }

        public RequestHeaders build() {
            return new RequestHeaders(this);
        }

    }

}
