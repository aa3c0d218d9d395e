/*
 * Implements HttpApi on Volley: every overload fills missing arguments with null and ends in
 * doRequest, which builds the URL, wraps Volley's listeners and queues an ApiRequest on the shared
 * VolleyManager queue. Instances come only from VolleyHttpApiBuilder, whose constructor
 * initialises VolleyManager, so the queue exists before the first request. Headers are computed
 * when Volley asks for them, merging base, provider, per-request and cookie values. Response
 * bodies go through ResponseParser into the type the callback's onSuccess declares, and failures
 * reach the callback as a code-1 KidException.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import net.ApiRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quarinex.framework.exception.KidException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VolleyHttpApi implements HttpApi {

    /**
     * Initial timeout in milliseconds handed to DefaultRetryPolicy; 10000 unless the builder set
     * another value.
     */
    private int timeout;
    /**
     * Never null: the builder starts with NO_HEADERS and NO_COOKIES and rejects null, so
     * getHeaders calls both providers unchecked.
     */
    private HeaderProvider headerProvider;
    private CookieProvider cookieProvider;

    private VolleyHttpApi() {

    }

    private VolleyHttpApi(VolleyHttpApiBuilder builder) {
        this.timeout = builder.timeout;
        this.headerProvider = builder.headerProvider;
        this.cookieProvider = builder.cookieProvider;
    }

    /**
     * Shorter overloads pass null for the missing headers and tag, which doRequest treats as none.
     */
    @Override
    public void get(String url, Map<String, String> params, Callback callback) {
        get(url, params, null, callback);
    }

    @Override
    public void get(String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback) {
        get(null, url, params, requestHeaders, callback);
    }

    @Override
    public void get(Object tag, String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback) {
        doRequest(tag, Request.Method.GET, url, params, requestHeaders, callback);
    }

    @Override
    public void post(String url, Map<String, String> params, Callback callback) {
        post(url, params, null, callback);
    }

    @Override
    public void post(String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback) {
        post(null, url, params, requestHeaders, callback);
    }

    @Override
    public void post(Object tag, String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback) {
        doRequest(tag, Request.Method.POST, url, params, requestHeaders, callback);
    }

    @Override
    public void put(String url, Map<String, String> params, Callback callback) {
        put(url, params, null, callback);
    }

    @Override
    public void put(String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback) {
        put(null, url, params, requestHeaders, callback);
    }

    @Override
    public void put(Object tag, String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback) {
        doRequest(tag, Request.Method.PUT, url, params, requestHeaders, callback);
    }

    @Override
    public void delete(String url, Map<String, String> params, Callback callback) {
        delete(url, params, null, callback);
    }

    @Override
    public void delete(String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback) {
        delete(null, url, params, requestHeaders, callback);
    }

    @Override
    public void delete(Object tag, String url, Map<String, String> params,
            RequestHeaders requestHeaders, Callback callback) {
        doRequest(tag, Request.Method.DELETE, url, params, requestHeaders, callback);
    }

    private void doRequest(Object tag, int method, String url, final Map<String, String>
            params, final RequestHeaders requestHeaders, final Callback callback) {
        // A null or empty url skips everything, so the callback gets no onStart, success or
        // failure.
        if (!TextUtils.isEmpty(url)) {
            // onStart runs on the caller's thread before the request is queued.
            notifyStart(callback);
            Response.Listener listener = new Response
                    .Listener() {
                @Override
                public void onResponse(Object response) {
                    // A null response becomes the text "null" through String.valueOf and so is not
                    // treated as empty.
                    if (TextUtils.isEmpty(String.valueOf(response))) {
                        deliverFailure(new KidException("接口数据为空"), callback);
                    } else {
                        deliverSuccess(String.valueOf(response), callback);
                    }
                }
            };
            Response.ErrorListener errorListener = new Response
                    .ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The VolleyError itself, status code included, is not passed on.
                    deliverFailure(new KidException("请求出错（参数、url）"), callback);
                }
            };
            // Only GET and DELETE put params in the query string. For POST and PUT they stay out
            // of the url and are returned from getParams() when non-null.
            String finalUrl = buildUrl(method, url, params);
            // Replaces the process-wide HttpsURLConnection default socket factory on each request.
            SystemTrustManager.installAsDefault();
            ApiRequest request = new ApiRequest(method, finalUrl, listener, errorListener) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // A null params map falls back to the superclass result.
                    return params != null ? params : super.getParams();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Copied into a new HashMap so the map from the superclass is left untouched.
                    // Later puts win: provider headers override base ones, per-request headers
                    // override both, and the Cookie entry built from the cookie provider replaces
                    // any Cookie header set before it.
                    Map<String, String> datas = new HashMap<String, String>(super.getHeaders());
                    // Providers receive the same params map used for the query string or body,
                    // which may be null.
                    Map<String, String> headersProvided = headerProvider.provideHeaders(params);
                    if (headersProvided != null && !headersProvided.isEmpty()) {
                        datas.putAll(headersProvided);
                    }
                    if (requestHeaders != null && requestHeaders.getHeaders() != null) {
                        datas.putAll(requestHeaders.getHeaders());
                    }
                    Map<String, String> cookies = cookieProvider.provideCookies(params);
                    if (cookies != null && !cookies.isEmpty()) {
                        datas.put("Cookie", buildCookieHeader(cookies));
                    }
                    return datas;
                }

            };
            // Untagged requests cannot be cancelled through VolleyManager.cancelAll.
            if (tag != null) {
                request.setTag(tag);
            }
            // Three retries with multiplier 1.0 allow up to four attempts with the same timeout
            // each, e.g. four tries of 10000 ms with the default.
            request.setRetryPolicy(new DefaultRetryPolicy(VolleyHttpApi.this.timeout,
                    3, 1.0f));
            // Volley neither reads nor stores a cached response for this request.
            request.setShouldCache(false);
            // Relies on VolleyManager.init having run, which the builder's constructor does.
            VolleyManager.getInstance().add(request);
        }
    }

    private void notifyStart(final Callback callback) {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * For example, "/p" with {a=1, b=null} becomes "/p?a=1&b=", and "/p?c=3" becomes
     * "/p?c=3&a=1&b=". Pair order follows the map's iteration order.
     */
    private String buildUrl(int method, String url, Map<String, String> params) {
        StringBuilder resultUrl = new StringBuilder(url);
        // POST and PUT return url unchanged.
        if (method == Request.Method.GET || method == Request.Method.DELETE) {
            // append url params
            if (params == null || params.isEmpty()) {
                return resultUrl.toString();
            }
            // Joins an existing query with & instead of starting a second ?.
            resultUrl.append(url.contains("?") ? "&" : "?");
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value == null) {
                    value = "";
                }
                // UTF-8 is a charset every Java platform must support, so this exception is not
                // expected.
                try {
                    // URLEncoder applies form encoding, so {q=a b} gives q=a+b; the base url
                    // itself is not encoded.
                    resultUrl.append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(value, "UTF-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                }
            }
            // The map is non-empty here, so the last & is the trailing separator left by the loop.
            resultUrl.deleteCharAt(resultUrl.lastIndexOf("&"));
        }
        return resultUrl.toString();
    }

    private String buildCookieHeader(Map<String, String> cookies) {
        StringBuilder cookie = new StringBuilder();
        // For {sid=1, lang=en} this gives sid=1;lang=en; in map order, with names and values not
        // encoded and no space after each semicolon.
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            cookie.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        return cookie.toString();
    }

    private void deliverSuccess(String response, Callback callback) {
        if (callback != null) {
            try {
                // The raw Callback type makes this call unchecked; a parse error goes to
                // deliverFailure instead of onSuccess.
                callback.onSuccess(ResponseParser.parse(response, callback));
            } catch (KidException e) {
                deliverFailure(e, callback);
            }
        }
    }

    private void deliverFailure(KidException e, Callback callback) {
        if (callback != null) {
            // The callback always gets a new code-1 exception with this fixed message; the
            // KidException passed in, a code-2 parse error included, is not forwarded.
            callback.onFailure(new KidException("网络异常，请检查您的网络", 1));
        }
    }

    public static final class VolleyHttpApiBuilder {

        /**
         * Ten seconds, in milliseconds.
         */
        private final int defaultTimeout = 10 * 1000;
        private int timeout = defaultTimeout;
        private HeaderProvider headerProvider = HeaderProvider.NO_HEADERS;
        private CookieProvider cookieProvider = CookieProvider.NO_COOKIES;

        public VolleyHttpApiBuilder(final Context context) {
            // Each new builder re-initialises the shared VolleyManager, replacing its request
            // queue.
            VolleyManager.getInstance().init(context.getApplicationContext());
        }

        public VolleyHttpApiBuilder timeout(int timeout) {
            // Rejects zero and negative values.
            if (timeout <= 0)
                throw new IllegalArgumentException("timeout too small");
            if (timeout > Integer.MAX_VALUE)
                throw new IllegalArgumentException("timeout too large");
            this.timeout = timeout;
            return this;
        }

        public VolleyHttpApiBuilder headerProvider(HeaderProvider headerProvider) {
            if (headerProvider == null) {
                throw new NullPointerException("headers == null");
            }
            this.headerProvider = headerProvider;
            return this;
        }

        public VolleyHttpApiBuilder cookieProvider(CookieProvider cookieProvider) {
            if (cookieProvider == null) {
                throw new NullPointerException("cookies == null");
            }
            this.cookieProvider = cookieProvider;
            return this;
        }

        public VolleyHttpApi build() {
            // Copies the builder's current values, so later builder calls do not change the built
            // instance.
            return new VolleyHttpApi(this);
        }

    }

}
