package api;

import app.network.HttpApi;
import app.network.VolleyManager;

import java.util.Map;

/**
 * Base of the API objects. Every request goes out through the app's HttpApi tagged with this
 * object, so that {@link #cancel()} drops all requests it still has in flight.
 */
public class ApiServiceImpl {

    public void get(String url, Map<String, String> params, HttpApi.Callback callback) {
        AppInternal.instance.getApiClient().get(this, url, params, null, callback);
    }

    public void get(String url, HttpApi.Callback callback) {
        get(url, null, callback);
    }

    /**
     * Sends the params as a form body, not in the URL.
     */
    public void post(String url, Map<String, String> params, HttpApi.Callback callback) {
        AppInternal.instance.getApiClient().post(this, url, params, null, callback);
    }

    /**
     * Cancels this object's pending requests; their callbacks are not called.
     */
    public void cancel() {
        VolleyManager.getInstance().cancelAll(this);
    }
}
