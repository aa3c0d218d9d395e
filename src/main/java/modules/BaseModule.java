package modules;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.update.CacheConfig;
import web.cache.WebResourceInterceptor;

/**
 * WebView client of the H5 screens. While the offline package cache is on, a resource that a
 * downloaded H5 package holds is served from the local files; otherwise the WebView loads it.
 */
public class BaseModule extends WebViewClient {

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (Boolean.TRUE.equals(CacheConfig.interceptEnabled)) {
            WebResourceResponse response = WebResourceInterceptor.getInstance().interceptLocalResource(url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
