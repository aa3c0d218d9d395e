/*
 * Wraps a single url for the web route, stored in a Bundle under key_web_url; fromBundle returns a
 * new instance and leaves the receiver unchanged.
 */
package com.quarinex.component.router;

import android.os.Bundle;

public class WebParams implements Router.BundleConvertible {

    private String url;

    public String getUrl() {
        return url;
    }

    public WebParams setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(WebKeys.KEY_WEB_URL, this.url);
        return bundle;
    }

    @Override
    public WebParams fromBundle(Bundle bundle) {
        WebParams webParams = new WebParams();
        // A missing key gives a null url.
        webParams.setUrl(bundle.getString(WebKeys.KEY_WEB_URL));
        return webParams;
    }

    public interface WebKeys {
        String KEY_WEB_URL = "key_web_url";
    }
}
