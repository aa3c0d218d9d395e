package app.common;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import api.AppInternal;

import java.util.List;

/**
 * Small view and URL helpers shared by the components.
 */
public class CommonUtils {

    /**
     * GONE when gone, else VISIBLE; a null view is skipped.
     */
    public static void setViewGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Whether the URL's host is one of the app's own domains (AppProxy.getAppDomain, entries such
     * as ".app.example" also match the bare "app.example").
     */
    public static boolean isAppDomain(String url) {
        if (TextUtils.isEmpty(url) || AppInternal.instance == null || AppInternal.instance.getAppProxy() == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        List<String> domains = AppInternal.instance.getAppProxy().getAppDomain();
        if (TextUtils.isEmpty(host) || domains == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : domains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String d = domain.toLowerCase();
            if (host.endsWith(d) || ("." + host).equals(d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value of a query parameter, or null when the URL has none or cannot be parsed.
     */
    public static String getQueryParam(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String appendQueryParam(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }
}
