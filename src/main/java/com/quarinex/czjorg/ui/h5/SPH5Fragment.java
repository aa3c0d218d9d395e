/*
 * A web-view fragment that takes its URL and window flag from a Bundle, sets the pull-to-refresh
 * colour and progress bar drawable, and reloads after a login. On a LoginEvent, syncCookies copies
 * each cookie from the app's webview provider into CookieManager for every app domain. The page is
 * then reloaded, or the initial URL is loaded if nothing has loaded yet.
 */
package com.quarinex.czjorg.ui.h5;

import api.AppInternal;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;

import com.quarinex.component.eventbus.LoginEvent;
import com.quarinex.component.h5.KidH5Fragment;
import com.quarinex.czjorg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPH5Fragment extends KidH5Fragment {

    public static SPH5Fragment newInstance(String url) {
        return newInstanceWithOptions(url, false, null);
    }

    /**
     * Writes the URL under key_web_url and the flag under new_h5_window, the same Bundle shape
     * that fromBundle receives from SPH5Activity.
     */
    public static SPH5Fragment newInstanceWithOptions(String url,
            boolean openInNewWindow, WebListener listener) {
        Bundle data = new Bundle();
        data.putString("key_web_url", url);
        data.putBoolean("new_h5_window", openInNewWindow);
        return fromBundle(data, listener);
    }

    /**
     * A null Bundle leaves the fragment without arguments; the listener is set either way.
     */
    public static SPH5Fragment fromBundle(Bundle data, WebListener listener) {
        SPH5Fragment fragment = new SPH5Fragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        fragment.setOnWebviewListener(listener);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be found before setRefreshColors, which dereferences refreshLayout.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srf_layout);
        setRefreshColors();
        progressBar = (ProgressBar) view.findViewById(R.id.pb_webProgress);
        progressBar.setProgressDrawable(
                getResources().getDrawable(R.drawable.web_progress_bg1));

    }
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;


    public void setRefreshColors() {
        refreshLayout.setColorSchemeResources(R.color.main_green);
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        progressBar.setVisibility(View.VISIBLE);
        syncCookies();

        if (TextUtils.isEmpty(getWebview().getOriginalUrl())) {
            getWebview().clearHistory();
            getWebview().loadUrl(getInitialUrl());
        } else {
            getWebview().reload();
        }

    }

    private void syncCookies() {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(
                getActivity().getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // setAcceptThirdPartyCookies exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(getWebview(), true);
        }
        cookieManager.setAcceptCookie(true);

        Map<String, String> cookies = getCookieMap();
        // The domain list is fetched again for each cookie. If it is null or empty the loop stops
        // and no cookie is set, though sync still runs. Example: token=abc with domains a.com and
        // b.com gives two setCookie calls, "token=abc;domain=a.com" and "token=abc;domain=b.com".
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            List<String> domains = AppInternal.instance.getAppProxy().getAppDomain();
            if (domains == null || domains.isEmpty()) {
                break;
            }
            for (String domain : domains) {//支持多域名操作
                String cookie = entry.getKey() + "="
                        + entry.getValue() + ";" + "domain=" + domain;
                cookieManager
                        .setCookie(domain, cookie);
            }
        }
        cookieSyncManager.sync();
    }


    private Map<String, String> getCookieMap() {
        Map<String, String> maps = null;
        // Any exception from the provider, or a null result, yields an empty map, so syncCookies
        // then sets nothing.
        try {
            maps = AppInternal.instance.getWebviewProvider().getCookies();
        } catch (Exception e) {
        }
        if (maps == null) {
            maps = new HashMap<>();
        }
        return maps;
    }
}
