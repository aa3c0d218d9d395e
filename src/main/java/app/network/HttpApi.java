/*
 * Defines the asynchronous HTTP contract: GET, POST, PUT and DELETE each take a url and params,
 * optionally per-request headers, and optionally a tag, and report through a Callback with start,
 * failure and success events. HeaderProvider and CookieProvider compute extra headers and cookies
 * from a request's params map, and their NO_ constants supply empty maps when nothing is
 * configured.
 */
package app.network;

import com.quarinex.framework.exception.KidException;

import java.util.Collections;
import java.util.Map;

public interface HttpApi {

    interface HeaderProvider {

        /**
         * Returns an immutable empty map, so no headers are added.
         */
        HeaderProvider NO_HEADERS = new HeaderProvider() {
            @Override
            public Map<String, String> provideHeaders(Map<String, String> params) {
                return Collections.emptyMap();
            }
        };

        /**
         * Receives the request's params map, which can be null; VolleyHttpApi merges the result
         * before per-request headers, which override it on equal names.
         */
        Map<String, String> provideHeaders(Map<String, String> params);
    }

    interface CookieProvider {

        CookieProvider NO_COOKIES = new CookieProvider() {
            @Override
            public Map<String, String> provideCookies(Map<String, String> params) {
                return Collections.emptyMap();
            }
        };

        Map<String, String> provideCookies(Map<String, String> params);
    }

    void get(String url, Map<String, String> params, Callback callback);

    void get(String url, Map<String, String> params, RequestHeaders requestHeaders,
            Callback callback);

    /**
     * The tag identifies the request for later cancellation through VolleyManager.cancelAll.
     */
    void get(Object tag, String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback);

    void post(String url, Map<String, String> params, Callback callback);

    void post(String url, Map<String, String> params, RequestHeaders requestHeaders,
            Callback callback);

    void post(Object tag, String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback);

    void put(String url, Map<String, String> params, Callback callback);

    void put(String url, Map<String, String> params, RequestHeaders requestHeaders,
             Callback callback);

    void put(Object tag, String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback);

    void delete(String url, Map<String, String> params, Callback callback);

    void delete(String url, Map<String, String> params, RequestHeaders requestHeaders,
            Callback callback);

    void delete(Object tag, String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback);

    /**
     * Used raw in the request methods; ResponseParser reads the parameter type of the
     * implementation's onSuccess to choose how the body is parsed.
     */
    interface Callback<T> {

        void onStart();

        /**
         * In VolleyHttpApi every failure arrives as a code-1 KidException.
         */
        void onFailure(KidException error);

        void onSuccess(T data);
    }

}
