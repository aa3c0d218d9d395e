/*
 * Hosts an H5 page in a WebView inside a fragment and links it with native code both ways. The URL
 * comes from the fragment arguments and may be re-encoded through the app's UrlConverter. It is
 * loaded once, only after the activity is created and while the fragment is visible to the user,
 * and provider cookies are written into CookieManager before the first load and on reloads. Page
 * scripts call the inner JsBridge (window.localjs), which forwards to a CheckInProxy whose view is
 * this fragment; the CheckInView methods post UI work to the main-thread Handler, and native code
 * answers the page by loading javascript: URLs that call page functions only if they are defined.
 * An optional WebListener supplied by the host can take over URL handling, sharing, file choosing
 * and check-in state, and event-bus events are acted on only when their event id equals
 * getHostId().
 */
package com.quarinex.component.h5;

import api.AppInternal;

import app.common.CommonUtils;

import checkin.CheckInProxy;
import checkin.CheckInView;

import com.quarinex.czjorg.R;

import url.UrlConverter;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.component.router.WebParams;
import com.quarinex.component.statistic.StatisticTracker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarinex.component.base.KidBaseFragment;
import com.quarinex.component.eventbus.LoginEvent;
import com.quarinex.component.eventbus.QRCodeEvent;
import com.quarinex.component.eventbus.ShareResultEvent;
import com.quarinex.component.router.EnterShareModel;
import com.quarinex.component.view.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * H5页面Fragment
 */
public class KidH5Fragment extends KidBaseFragment
        implements CheckInView, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener,
        WebView.OnLoadCompleteListener {

    /**
     * Initial page URL after convertUrl; loadPageUrl loads it, and a login event loads it again
     * when the WebView has no original URL.
     */
    private String url;
    /**
     * URL of the last finished page, taken from the WebView in onPageFinished; getShareUrl prefers
     * it over the initial url.
     */
    private String currentUrl;
    /**
     * Set by handleShareState for each started page: false only when that page's shareType query
     * parameter is "2". Copied into the share model.
     */
    private boolean shareEnabled;
    /**
     * Read from the "new_h5_window" argument. When true, shouldOverrideUrlLoading routes every URL
     * that nothing earlier handled to a new "kwh5" page instead of loading it here.
     */
    private boolean openInNewWindow;
    private WebListener webListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private View emptyView;
    /**
     * Created in onCreate on the main thread and set to null in onDestroy. Every CheckInView
     * method checks it for null, so calls that arrive after destroy do nothing.
     */
    private Handler handler;
    /**
     * pageReady becomes true in onActivityCreated, and pageLoaded becomes true after the first
     * load attempt; together they make loadPageUrl act at most once.
     */
    private boolean pageReady;
    private boolean pageLoaded;
    private CheckInProxy presenter;
    /**
     * Alert text used as a signal: backScriptRunner raises it when the bridge is missing, and
     * onJsAlert finishes the page when it sees it instead of showing a dialog.
     */
    private final String finishAction = "com.quarinex.ss.action.finish";
    /**
     * Name under which JsBridge is exposed to the page. The injected scripts call window.localjs
     * directly, so this value and those scripts must change together.
     */
    private final String jsInterfaceName = "localjs";
    /**
     * Last value reported by the page through isActivePage; shareContent copies it into the share
     * model.
     */
    private boolean activePage;

    /**
     * Null args leave the fragment without arguments, so onCreate leaves url null and loadPageUrl
     * never loads anything.
     */
    public static KidH5Fragment newInstance(Bundle args, WebListener webListener) {
        KidH5Fragment fragment = new KidH5Fragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        fragment.setOnWebviewListener(webListener);
        return fragment;
    }

    /**
     * Must be called before onCreate for convertUrl to consult isUrlConverterDisabled; newInstance
     * does this before the fragment is attached.
     */
    public void setOnWebviewListener(WebListener listener) {
        webListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        Bundle args = getArguments();
        if (args != null) {
            // The URL is converted once, here, so a later change of listener does not affect it.
            url = convertUrl(args.getString("key_web_url"));
            openInNewWindow = args.getBoolean("new_h5_window");
        }
        presenter = new CheckInProxy();
        presenter.setView(this);
        pageLoaded = false;

        // Registration is what delivers the onEventMainThread calls below; onDestroy unregisters.
        EventBusHelper.register(this);
    }

    /**
     * Non-app-domain URLs are returned unchanged. For app-domain URLs the URL is encoded unless
     * the listener disables it, and then always decoded. Any exception leaves url as the result of
     * the last step that succeeded.
     */
    private String convertUrl(String url) {
        if (CommonUtils.isAppDomain(url)) {
            try {
                UrlConverter converter = AppInternal.instance.getUrlConverter();
                if (webListener != null && !webListener.isUrlConverterDisabled()) {
                    url = converter.encode(url);
                }
                url = converter.decode(url);
            } catch (Exception e) {

            }
        }
        return url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_h5_page, null, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srf_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color._FF397E);
        swipeRefreshLayout.setOnRefreshListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_webProgress);
        webView = (WebView) rootView.findViewById(R.id.wv_webview);
        emptyView = rootView.findViewById(R.id.empty_view);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Network images stay blocked while the page first loads; onLoadComplete lifts the block.
        settings.setBlockNetworkImage(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // The app prefix is prepended to the WebView's default user agent, so the page sees both.
        settings.setUserAgentString(buildUserAgent() + settings.getUserAgentString());
        // At KitKat and below, automatic image loading starts off, and onLoadComplete turns it on
        // once loading completes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // Removes these named JavaScript interfaces from the WebView before the app's own bridge
        // is added below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createChromeClient());
        webView.setDownloadListener(createDownloadListener());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnTouchListener(this);
        webView.setLoadCompleteListener(this);
        // After this call, page scripts reach JsBridge as window.localjs.
        webView.addJavascriptInterface(new JsBridge(), jsInterfaceName);
        progressBar.setVisibility(isProgressVisible() ? View.VISIBLE : View.GONE);
        // Runs before onActivityCreated triggers the first load, so the first request already
        // carries the provider cookies.
        syncCookies();
    }

    /**
     * Builds appId/android/versionCode/, substituting a fixed id when appId is empty. For example,
     * appId "app" with versionCode 12 gives "app/android/12/". If the package lookup fails, a
     * fixed prefix without a version is returned instead.
     */
    private String buildUserAgent() {
        try {
            String webName = AppInternal.instance.getWebviewProvider().getAppId();
            Activity activity = getActivity();
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return (TextUtils.isEmpty(webName) ? "hzwmall" : webName) + "/android/" + info.versionCode + "/";
        } catch (PackageManager.NameNotFoundException e) {

        }
        return "quarinex/android/";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUserVisibleHint can run before this point with pageReady still false and so load
        // nothing; this is the first moment both conditions can hold.
        pageReady = true;
        loadPageUrl(webView);
        if (webListener != null) {
            webListener.onActivityReady();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible a load is attempted, but pageLoaded limits it to
        // the first success of the guard.
        if (getUserVisibleHint()) {
            loadPageUrl(webView);
        }
    }

    protected String getInitialUrl() {
        return url;
    }

    protected String getShareUrl() {
        // Falls back to the initial url until a page has finished loading.
        return TextUtils.isEmpty(currentUrl) ? url : currentUrl;
    }

    public WebView getWebview() {
        return webView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Skipped while the listener reports paused. Otherwise the page's appOnResume runs if
            // defined, then the WebView's onResume is invoked by reflection, and reflection
            // failures are ignored.
            if (!isWebPaused() && webView != null) {
                webView.loadUrl("javascript:if(typeof(appOnResume)!='undefined'){appOnResume()}");
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        } catch (NoSuchMethodException e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Mirrors onResume: the page's appOnPause runs if defined, then the WebView's onPause
            // is invoked by reflection.
            if (!isWebPaused() && webView != null) {
                webView.loadUrl("javascript:if(typeof(appOnPause)!='undefined'){appOnPause()}");
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            }
        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        } catch (NoSuchMethodException e) {

        }
    }

    private boolean isWebPaused() {
        // With no listener the page is never treated as paused.
        return webListener != null ? webListener.isPaused() : false;
    }

    /**
     * Without a listener the pull-to-refresh state is left as it is.
     */
    private void updateRefreshEnabled(String url) {
        if (webListener != null) {
            swipeRefreshLayout.setEnabled(webListener.isRefreshEnabled(url));
        }
    }

    /**
     * The page counts as inactive only when cmd is "share" and shareType is "0". For example,
     * "?cmd=share&shareType=0" gives active false and shareEnabled true, while "?shareType=2"
     * gives active true and shareEnabled false. An empty URL changes nothing.
     */
    private void handleShareState(String url) {
        if (!TextUtils.isEmpty(url)) {
            String cmd = CommonUtils.getQueryParam(url, "cmd");
            String shareType = CommonUtils.getQueryParam(url, "shareType");
            boolean active = !TextUtils.equals(cmd, "share") || !TextUtils.equals(shareType, "0");
            shareEnabled = TextUtils.equals(shareType, "2") ? false : true;
            if (webListener != null) {
                webListener.onActiveChanged(active);
            }
        }
    }

    /**
     * Needs all of: visible, activity created, not yet loaded, WebView present and a non-empty
     * url. The listener may load the URL itself; pageLoaded is set either way, so a failed or
     * taken-over load is not retried here.
     */
    protected void loadPageUrl(WebView webView) {
        String url = this.url;
        if (getUserVisibleHint() && pageReady && !pageLoaded && this.webView != null && !TextUtils.isEmpty(url)) {
            boolean intercepted = webListener != null && webListener.shouldLoadInternally(this.webView, url);
            if (!intercepted) {
                webView.loadUrl(url);
            }
            pageLoaded = true;
        }
    }

    /**
     * Every provider cookie is set as key=value;domain=D for each domain, drawn from the app
     * domains plus the provider's cookie domains. For example, {token=abc} with domains [a.com,
     * b.com] makes two setCookie calls. If both lists are empty the loop stops and no cookie is
     * written, though sync still runs.
     */
    private void syncCookies() {
        CookieSyncManager syncManager = CookieSyncManager.createInstance(getActivity().getApplicationContext());
        CookieManager manager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.setAcceptThirdPartyCookies(webView, true);
        }
        manager.setAcceptCookie(true);
        Map<String, String> cookieMap = getCookieMap();
        Set<Map.Entry<String, String>> entries = cookieMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // The domain list is rebuilt for every cookie, so each cookie gets the same set of
            // domains.
            List<String> domains = new ArrayList<>();
            List<String> appDomain = AppInternal.instance.getAppProxy().getAppDomain();
            if (appDomain != null && !appDomain.isEmpty()) {
                domains.addAll(appDomain);
            }
            List<String> cookieDomains = AppInternal.instance.getWebviewProvider().getCookieDomains();
            if (cookieDomains != null && !cookieDomains.isEmpty()) {
                domains.addAll(cookieDomains);
            }

            if (domains == null || domains.isEmpty()) {
                break;
            }

            for (String domain : domains) {
                StringBuilder sb = new StringBuilder();
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";domain=" + domain);
                manager.setCookie(domain, sb.toString());
            }
        }
        syncManager.sync();
    }

    /**
     * Never returns null: a provider failure or a null result gives an empty map, and syncCookies
     * then writes nothing.
     */
    private Map<String, String> getCookieMap() {
        Map<String, String> cookieMap = null;
        try {
            cookieMap = AppInternal.instance.getWebviewProvider().getCookies();
        } catch (Exception e) {
        }
        if (cookieMap == null) {
            cookieMap = new HashMap<>();
        }
        return cookieMap;
    }

    private WebViewClient createWebViewClient() {
        // URL decisions go in this order: the listener's override, then the app interceptor (used
        // when there is no listener or the listener allows it), then routing to a new window, and
        // finally the default handling after showing the progress bar. An empty URL returns false
        // without touching the progress bar.
        return new H5Module() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
                boolean handled = false;
                if (TextUtils.isEmpty(url)) {
                    handled = false;
                } else {
                    if (webListener != null) {
                        handled = webListener.shouldOverrideUrl(webView, url);
                    }
                    if (!handled && (webListener == null || webListener.shouldInterceptUrl(url))) {
                        // The URL of the page currently shown is passed to the interceptor as the
                        // referer.
                        handled = shouldInterceptUrl(url, webView.getUrl());
                    }
                    if (!handled && shouldOpenInNewWindow(url)) {
                        // If routing throws, handled stays false and the URL is loaded in place.
                        try {
                            WebParams params = new WebParams();
                            params.setUrl(url);
                            AppInternal.instance.getRouter().route(getActivity(), "kwh5", params.toBundle());
                            handled = true;
                        } catch (Exception e) {

                        }
                    }
                    if (!handled) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (!handled) {
                        handled = super.shouldOverrideUrlLoading(webView, url);
                    }
                }
                return handled;
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the request, so a page with a certificate problem does
                // not load.
                handler.cancel();
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Share and active state follow each started URL, including pages reached by
                // in-page navigation.
                handleShareState(url);
                if (webListener != null) {
                    webListener.onPageStart(view, url);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                // The listener decides per finished URL whether pull-to-refresh stays enabled.
                updateRefreshEnabled(url);
                currentUrl = view.getUrl();
                if (webListener != null) {
                    webListener.onPageFinish(view, url);
                }
                super.onPageFinished(view, url);
            }
        };
    }

    /**
     * Any exception from the interceptor counts as not intercepted, so the load continues.
     */
    private boolean shouldInterceptUrl(String url, String referer) {
        try {
            return AppInternal.instance.getUrlInterceptor().intercept(this, url, referer, null);
        } catch (Exception e) {
        }
        return false;
    }

    private boolean shouldOpenInNewWindow(String url) {
        return this.openInNewWindow;
    }

    /**
     * Subclasses may return false to keep the progress bar hidden; onProgressChanged then leaves
     * it alone.
     */
    protected boolean isProgressVisible() {
        return true;
    }

    private DownloadListener createDownloadListener() {
        // Downloads are handed to an external ACTION_VIEW activity. Failures, such as having no
        // app that can open the URL, are ignored.
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(browserIntent);
                } catch (Exception e) {

                }
            }
        };
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                // The subclass hook onTitleReceived runs before the listener is told.
                super.onReceivedTitle(view, title);
                onTitleReceived(title);
                if (webListener != null) {
                    webListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and shows for any lower value. The empty view is hidden at
                // 100 even when the bar is disabled.
                if (progressBar != null && isProgressVisible()) {
                    progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                if (newProgress == 100) {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
                boolean handled = true;
                if (!TextUtils.isEmpty(message) && presenter != null) {
                    if (TextUtils.equals(message, finishAction)) {
                        presenter.finishPage();
                    } else {
                        presenter.showMessage(message);
                    }
                    result.confirm();
                } else {
                    handled = super.onJsAlert(view, url, message, result);
                }
                return handled;
            }

            // These three overloads carry no @Override. All of them forward to
            // openFileChooserLegacy, passing null for any argument the overload lacks.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (webListener != null) {
                    webListener.openFileChooserLegacy(uploadMsg, acceptType, null);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (webListener != null) {
                    webListener.openFileChooserLegacy(uploadMsg, null, null);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (webListener != null) {
                    webListener.openFileChooserLegacy(uploadMsg, acceptType, capture);
                }
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                boolean handled = false;
                if (webListener != null) {
                    handled = webListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                if (!handled) {
                    handled = super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                return handled;
            }
        };
    }

    /**
     * Posts to a new Handler on the calling thread. Three scripts run in order: the page's
     * share-click hook, a report of the page's active state (the text '0' when isActivePage is
     * undefined), then its share info through localjs.share, or localjs.shareDefault when
     * getAppShareInfo is undefined.
     */
    protected void triggerShareJs() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getWebview().loadUrl("javascript:if(typeof(appShareClick)!='undefined'){appShareClick()}");
                getWebview().loadUrl("javascript:if(typeof(isActivePage)!='undefined'){window.localjs.isActivePage(isActivePage())}else{window.localjs.isActivePage('0')}");
                getWebview().loadUrl(
                        "javascript:if(typeof(getAppShareInfo)!='undefined'){window.localjs.share(getAppShareInfo().title,getAppShareInfo().desc,getAppShareInfo().imgUrl,getAppShareInfo().link,getAppShareInfo().promotion)}else{window.localjs.shareDefault()}");
            }
        });
    }

    /**
     * The listener may take the share over. Otherwise a share needs a non-empty title or image;
     * with both empty nothing is routed. Routing failures are ignored.
     */
    public void shareContent(String title, String desc, String image, String link, String promotion) {
        boolean intercept = webListener != null && webListener.shouldShare(title, desc, image, link);
        if (!intercept && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(image))) {
            EnterShareModel shareModel = new EnterShareModel();
            shareModel.setTitle(title);
            shareModel.setContent(desc);
            shareModel.setIcon(image);
            shareModel.setLink(link);
            shareModel.setType("1");
            // The source is always the initial URL, not the current page.
            shareModel.setSourceUrl(getInitialUrl());
            shareModel.setPromotion(promotion);
            shareModel.setShareEnabled(shareEnabled);
            shareModel.setActivePage(activePage);
            shareModel.setEventId(getHostId());
            try {
                AppInternal.instance.getRouter().route(getActivity(), "kwsharing", shareModel.toBundle());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only acts for this host's events. Cookies are re-synced before the page loads again; a
     * WebView with no original URL has its history cleared and loads the initial url, and
     * otherwise the current page reloads.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getEventid() == getHostId()) {
            progressBar.setVisibility(View.VISIBLE);
            syncCookies();
            if (TextUtils.isEmpty(webView.getOriginalUrl())) {
                webView.clearHistory();
                webView.loadUrl(url);
            } else {
                webView.reload();
            }
        }
    }

    /**
     * The listener hears only about successes, while the page is told through appShareSuccess or
     * appShareFail either way.
     */
    public void onEventMainThread(final ShareResultEvent event) {
        if (event.getEventid() == getHostId()) {
            final boolean success = event.success;
            if (success && webListener != null) {
                webListener.onShareSuccess();
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (getWebview() != null) {
                        if (success) {
                            getWebview().loadUrl(
                                    "javascript:if(typeof(appShareSuccess)!='undefined'){appShareSuccess()}");
                        } else {
                            getWebview().loadUrl("javascript:if(typeof(appShareFail)!='undefined'){appShareFail()}");
                        }
                    }
                }
            });
        }
    }

    public void onEventMainThread(QRCodeEvent event) {
        if (event.getEventid() == getHostId()) {
            // String.valueOf turns null content into the text "null" instead of failing.
            final String content = event.getContent();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (getWebview() != null) {
                        // the scanned text is passed as an escaped JS string literal
                        getWebview().loadUrl(
                                "javascript:if(typeof(onQrcodeReceived)!='undefined'){onQrcodeReceived("
                                        + org.json.JSONObject.quote(String.valueOf(content)) + ")}");
                    }
                }
            });
        }
    }

    /**
     * Lifts the image block set in onViewCreated and turns on automatic image loading where it
     * started off (KitKat and below), then tells the listener.
     */
    @Override
    public void onLoadComplete(WebView webView) {
        WebSettings settings = this.webView.getSettings();
        settings.setBlockNetworkImage(false);
        if (!settings.getLoadsImagesAutomatically()) {
            settings.setLoadsImagesAutomatically(true);
        }
        if (webListener != null) {
            webListener.onWebViewReady(webView);
        }
    }

    /**
     * The spinner stops at once; reload progress shows only in the progress bar.
     */
    @Override
    public void onRefresh() {
        if (webView != null) {
            syncCookies();
            webView.reload();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    protected void onTitleReceived(String title) {
    }

    /**
     * Down and up events give the touched view focus. Returning false lets the WebView still
     * handle the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
        }
        return false;
    }

    /**
     * Page scripts call these methods as window.localjs. They run on the WebView's JavaScript
     * thread, not the main thread, and pass through the presenter, whose view is this fragment, to
     * reach the UI.
     */
    final class JsBridge {

        @JavascriptInterface
        public void goBack() {
            if (presenter != null) {
                presenter.goBack();
            }
        }

        @JavascriptInterface
        public void goBackDefault() {
            if (presenter != null) {
                presenter.goBackDefault();
            }
        }

        @JavascriptInterface
        public void gofinish() {
            if (presenter != null) {
                presenter.finishPage();
            }
        }

        @JavascriptInterface
        public void disableRefresh() {
            if (presenter != null) {
                presenter.disableRefresh();
            }
        }

        @JavascriptInterface
        public void enableRefresh() {
            if (presenter != null) {
                presenter.enableRefresh();
            }
        }

        @JavascriptInterface
        public void invokeAppShare() {
            if (presenter != null) {
                presenter.invokeAppShare();
            }
        }

        /**
         * Expects JSON with title, desc, image, link and promotion keys; missing keys give null
         * fields. Null or invalid JSON falls back to shareDefault.
         */
        @JavascriptInterface
        public void invokeShare(String share) {
            try {
                JSONObject json = JSON.parseObject(share);
                share(json.getString("title"), json.getString("desc"), json.getString("image"), json.getString("link"),
                        json.getString("promotion"));
            } catch (Exception e) {
                shareDefault();
            }
        }

        /**
         * 有参调用分享
         */
        @JavascriptInterface
        public void share(String title, String desc, String imgUrl, String link, String promotion) {
            // Fills gaps before sharing: an empty link becomes the share URL, an empty title is
            // asked from the listener, and a promotion of the literal text "undefined" becomes
            // null.
            String realLink = TextUtils.isEmpty(link) ? getShareUrl() : link;
            String realTitle = (TextUtils.isEmpty(title) && webListener != null) ?
                    webListener.getShareTitle(getShareUrl()) :
                    title;
            String realPromotion = TextUtils.equals(promotion, "undefined") ? null : promotion;
            if (presenter != null) {
                presenter.share(realTitle, desc, imgUrl, realLink, realPromotion);
            }
        }

        /**
         * 默认分享，不加载h5
         */
        @JavascriptInterface
        public void shareDefault() {
            // Needs both presenter and listener; the title is the listener's title for the share
            // URL.
            if (presenter != null && webListener != null) {
                String link = getShareUrl();
                String title = webListener.getShareTitle(link);
                presenter.share(title, null, null, link, null);
            }
        }

        /**
         * 是否激活分享
         */
        @JavascriptInterface
        public void isActivePage(String isActive) {
            // Only the exact text "1" marks the page active; anything else, including null, marks
            // it inactive.
            if (presenter != null) {
                presenter.setActivePage(TextUtils.equals(isActive, "1"));
            }
        }

        @JavascriptInterface
        public void subscribekill(String code, String message, String list) {
            if (presenter != null) {
                presenter.subscribeKill(code, message, list);
            }
        }

        @JavascriptInterface
        public void unsubscribekill(String code, String message, String list) {
            if (presenter != null) {
                presenter.unsubscribeKill(code, message, list);
            }
        }

        @JavascriptInterface
        public String getscribekillArrayStr(String list) {
            // Returns an empty string without a presenter, whereas getSubscribeArray below returns
            // null without a listener.
            return presenter != null ? presenter.getSubscribeArray(list) : "";
        }

        @JavascriptInterface
        public int getCheckInState() {
            // 0 is the value returned when there is no presenter.
            return presenter != null ? presenter.getCheckInState() : 0;
        }

        @JavascriptInterface
        public void setCheckInState(int action) {
            if (presenter != null) {
                presenter.setCheckInState(action);
            }
        }

        @JavascriptInterface
        public void scanCartNumChanged(int num) {
            if (presenter != null) {

            }
        }
    }

    /**
     * Runs on the main thread and calls the page's window.goback without checking that it exists.
     */
    @Override
    public void goBack() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:window.goback()");
                    }
                }
            });
        }
    }

    /**
     * Steps back in WebView history when possible; otherwise finishes the hosting activity.
     */
    @Override
    public void goBackDefault() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void finishPage() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    @Override
    public void disableRefresh() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    public void enableRefresh() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    public void invokeAppShare() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    triggerShareJs();
                }
            });
        }
    }

    /**
     * Reposts to the main thread, because bridge calls reach here off it and shareContent touches
     * UI and routing.
     */
    @Override
    public void share(final String title, final String desc, String imgUrl, String link, String promotion) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    shareContent(title, desc, imgUrl, link, promotion);
                }
            });
        }
    }

    /**
     * Shows a non-cancelable dialog whose only button dismisses it.
     */
    @Override
    public void showMessage(final String array) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity()).setMessage(array)
                            .setPositiveButton(R.string.base_confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            });
        }
    }

    /**
     * Stored directly without posting; shareContent reads it later on the main thread.
     */
    @Override
    public void setActivePage(boolean activePage) {
        this.activePage = activePage;
    }

    @Override
    public void subscribeKill(String code, String message, String list) {
        if (webListener != null) {
            webListener.onSubscribeKill(code, message, list);
        }
    }

    @Override
    public void unsubscribeKill(String code, String message, String list) {
        if (webListener != null) {
            webListener.onUnsubscribeKill(code, message, list);
        }
    }

    @Override
    public String getSubscribeArray(String array) {
        // Returns null when there is no listener.
        return webListener != null ? webListener.getSubscribeArray(array) : null;
    }

    @Override
    public int getCheckInState() {
        return webListener != null ? webListener.getCheckInState() : 0;
    }

    @Override
    public void setCheckInState(int action) {
        if (webListener != null) {
            webListener.setCheckInState(action);
        }
    }

    @Override
    public void showDays(int days) {
        if (webListener != null) {
            webListener.onCheckInChanged(days);
        }
    }

    /**
     * Chooses the back action in this order: no localjs bridge raises the finishAction alert,
     * which onJsAlert turns into finishPage; a page with canGoback false calls gofinish; a page
     * defining goback calls it; otherwise goBackDefault steps back in history or finishes. A
     * statistics event is then recorded.
     */
    private Runnable backScriptRunner = new Runnable() {
        @Override
        public void run() {
            webView.loadUrl("javascript:if(typeof(window.localjs)=='undefined'){" +
                    "alert('" +
                    finishAction +
                    "')" +
                    "}else if(typeof(canGoback)!='undefined'&&window.canGoback==false){" +
                    "window.localjs.gofinish()" +
                    "}else if(typeof(goback)!='undefined'){" +
                    "window.goback()" +
                    "}else{" +
                    "window.localjs.goBackDefault()" +
                    "}");
            StatisticTracker.trackEvent("20004");
        }
    };

    /**
     * Posts the back script to the main handler; onDestroy removes any pending run.
     */
    public void scheduleBackScript() {
        handler.post(backScriptRunner);
    }

    /**
     * Pending back scripts are cancelled and the handler dropped, so later CheckInView calls do
     * nothing. The WebView is then detached, loses its bridge and clients, is blanked, stopped and
     * destroyed. The presenter's view is cleared and event delivery ends last.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(backScriptRunner);
            backScriptRunner = null;
            handler = null;
        }
        if (webView != null) {
            webView.removeJavascriptInterface(jsInterfaceName);
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.loadDataWithBaseURL("about:blank", "<html></html>", "text/html", "UTF-8", null);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        // Relies on onCreate having created the presenter, and it must not run twice because
        // presenter is set to null just after.
        presenter.clearView();
        presenter = null;
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Host hooks for the page. Every call site checks for a null listener, so the fragment works
     * without one, using the defaults noted at each site.
     */
    public static interface WebListener {

        /**
         * Called first for each URL the page navigates to; true stops all further handling.
         */
        boolean shouldOverrideUrl(android.webkit.WebView webView, String url);

        /**
         * Returning true makes loadPageUrl skip its own load while still marking the page as
         * loaded.
         */
        boolean shouldLoadInternally(android.webkit.WebView webView, String url);

        /**
         * Gates the app URL interceptor; returning false skips straight to new-window or in-place
         * loading.
         */
        boolean shouldInterceptUrl(String url);

        /**
         * While true, onResume and onPause leave the WebView and page hooks untouched.
         */
        boolean isPaused();

        void onPageStart(android.webkit.WebView webView, String url);

        void onPageFinish(android.webkit.WebView webView, String url);

        void onReceivedTitle(android.webkit.WebView webView, String title);

        boolean onShowFileChooser(android.webkit.WebView view,
                                  ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooserLegacy(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        boolean shouldShare(String title, String desc, String imgUrl, String link);

        void onShareSuccess();

        /**
         * When true, convertUrl only decodes app-domain URLs and does not encode them first.
         */
        boolean isUrlConverterDisabled();

        void onWebViewReady(android.webkit.WebView webView);

        void onActivityReady();

        void onSubscribeKill(String code, String message, String list);

        void onUnsubscribeKill(String code, String message, String list);

        String getSubscribeArray(String array);

        int getCheckInState();

        void setCheckInState(int action);

        void onCheckInChanged(int days);

        /**
         * Asked after each page finishes; the result sets whether pull-to-refresh is enabled.
         */
        boolean isRefreshEnabled(String url);

        /**
         * Receives handleShareState's active flag for each started page with a non-empty URL.
         */
        void onActiveChanged(boolean active);

        /**
         * Supplies a title whenever the page shares without one, or through shareDefault.
         */
        String getShareTitle(String link);
    }
}
