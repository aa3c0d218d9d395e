/*
 * Builds the app's shared services once, when the class is initialized, and publishes them through
 * AppInternal.instance: a URL interceptor chain, a router chain, a Volley HTTP client, a URL
 * converter, a push manager, an account provider and a page-view tracker. The constructor
 * registers the route table with RouterChain before building the services. AppInitializer calls
 * getInstance to force this early in startup. The static helpers open URLs, open routes and share
 * by going through AppInternal.instance, so they depend on these services having been built.
 */
package com.quarinex.czjorg.app;

import account.AccountManager;

import api.AppInternal;
import api.AuthAccount;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.router.ActivityRouter;
import app.router.H5Router;
import app.router.RouteTable;
import app.router.RouterChain;
import app.router.ShareRouter;
import app.track.api.ReportTracker;
import app.track.api.ReportTrackerImpl;
import app.util2.AppUtils;
import app.util2.H5ParamsProvider;
import util.UrlUtils;
import app.network.HttpApi;
import app.network.VolleyHttpApi;

import url.InterceptorChain;
import url.UrlConverter;
import url.UrlInterceptor;

import location.LocationHelper;

import com.amap.api.maps2d.model.LatLng;
import com.quarinex.component.h5.H5Config;
import com.quarinex.component.push.PushApi;
import com.quarinex.component.push.PushManager;
import com.quarinex.component.push.PushResponse;
import com.quarinex.component.router.ChainRouter;
import com.quarinex.component.router.EnterShareModel;
import com.quarinex.component.router.Router;
import com.quarinex.component.statistic.ReportPoint;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.SPRouterCenterActivity;

import java.util.HashMap;
import java.util.Map;

public class AppServices {

    /**
     * Eagerly created, so the first reference to this class runs the constructor and replaces
     * AppInternal.instance.
     */
    public static AppServices instance = new AppServices();

    private AppServices() {
        registerHandlers();
        initServices();
    }

    public static AppServices getInstance() {
        return instance;
    }

    private void initServices() {
        // Each service is built once here and captured by the anonymous AppInternal below, so its
        // getters return these same objects on every call.
        final UrlInterceptor urlInterceptor = createUrlInterceptor();
        final Router router = createRouter();
        final HttpApi apiClient = new VolleyHttpApi.VolleyHttpApiBuilder(AppContext.getInstance().getApplicationContext())
                .cookieProvider(new HttpApi.CookieProvider() {
                    @Override
                    public Map<String, String> provideCookies(Map<String, String> params) {
                        // Cookies for a request are the request parameters after they pass through
                        // the signing provider.
                        return H5ParamsProvider.getInstance().buildSignedParams(params);
                    }
                })
                .headerProvider(new HttpApi.HeaderProvider() {
                    @Override
                    public Map<String, String> provideHeaders(Map<String, String> params) {
                        // Returns a fresh empty map, so no extra headers are added.
                        return new HashMap<String, String>();
                    }
                })
                .timeout(15000)
                .build();
        final UrlConverter urlConverter = new UrlConverter() {
            @Override
            public String encode(String url) {
                return UrlUtils.encode(url);
            }

            @Override
            public String decode(String url) {
                return UrlUtils.decode(url);
            }
        };

        final PushApi pusher = new PushManager.PushManagerBuilder(AppContext.getInstance())
                .setAppAlias("CZJ")
                .setAppName(AppContext.getInstance().getString(R.string.app_name))
                .setDeviceId(AppUtils.getDeviceId())
                .setUid(AccountManager.getInstance().getAccount().getBid())
                .setIcon(R.mipmap.ic_launcher)
                .setCallback(new PushApi.PushCallback() {
                    @Override
                    public void onMessage(UrlInterceptor.InterceptorContext context, PushResponse pushResponse) {
                        // A null or unsuccessful push is ignored; otherwise the jump URL becomes
                        // the intent data of SPRouterCenterActivity, started from the host
                        // context.
                        if (pushResponse != null && pushResponse.getSuccess()) {
                            Intent intent = new Intent();
                            intent.setClass(context.getHostContext(), SPRouterCenterActivity.class);
                            intent.setData(Uri.parse(pushResponse.getContent().getContent().getJumpUrl()));
                            context.getHostContext().startActivity(intent);
                        }
                    }
                })
                .build();
        final AuthAccount authAccount = createAccountProvider();
        // Tracker identity: app id from the H5 params provider, platform id 890, device id as
        // guid, the channel, and the page table built below.
        final ReportTracker trackClient = new ReportTrackerImpl.Builder(AppContext.getInstance())
                .setAppId(H5ParamsProvider.getInstance().getAppId())
                .setPlatformId(TRACK_PLATFORM_ID)
                .setGuid(AppUtils.getDeviceId())
                .setChannel(AppUtils.getChannel())
                .setReportPoints(createReportPoints())
                .build();
        AppInternal.instance = new AppInternal() {

            @Override
            public Router getRouter() {
                return router;
            }

            @Override
            public HttpApi getApiClient() {
                return apiClient;
            }

            @Override
            public AuthAccount getAuthAccount() {
                return authAccount;
            }

            @Override
            public UrlInterceptor getUrlInterceptor() {
                return urlInterceptor;
            }

            @Override
            public UrlConverter getUrlConverter() {
                return urlConverter;
            }

            @Override
            public H5Config getWebviewProvider() {
                // Not cached like the others: returns the H5ParamsProvider singleton at each call.
                return H5ParamsProvider.getInstance();
            }

            @Override
            public api.AppProxy getAppProxy() {
                return AppProxy.getInstance();
            }

            @Override
            public ReportTracker getTrackClient() {
                return trackClient;
            }

            @Override
            public PushApi getPusher() {
                return pusher;
            }
        };
    }

    /**
     * The publishing platform id of this app (the cms path /publish/890/ of its version and H5
     * package files).
     */
    private static final String TRACK_PLATFORM_ID = "890";

    /**
     * Tracking points of the app's pages by class name: page level, view id, view param, business
     * type. Page view ids are 1xxxx; the click ids that the pages send are 2xxxx.
     */
    private static ArrayMap<String, ReportPoint> createReportPoints() {
        // Keyed by fully qualified class name; a repeated name in the table would overwrite the
        // earlier row.
        ArrayMap<String, ReportPoint> points = new ArrayMap<>();
        String[][] table = {
                {"com.quarinex.czjorg.ui.login.activity.LoginActivity", "1", "10001"},
                {"com.quarinex.czjorg.ui.home.fragment.HomeFragment", "1", "10002"},
                {"com.quarinex.czjorg.ui.home.fragment.OrderFragment", "1", "10003"},
                {"com.quarinex.czjorg.ui.home.fragment.ShopFragment", "1", "10004"},
                {"com.quarinex.czjorg.ui.home.fragment.MineFragment", "1", "10005"},
                {"com.quarinex.czjorg.ui.order.activity.OrderActivity", "2", "10006"},
                {"com.quarinex.czjorg.ui.order.activity.OrderDetailActivity", "3", "10007"},
                {"com.quarinex.czjorg.ui.comment.activity.CommentListActivity", "2", "10008"},
                {"com.quarinex.czjorg.ui.comment.activity.CommentDetailActivity", "3", "10009"},
                {"com.quarinex.czjorg.ui.usermanager.activity.UserManagerActivity", "2", "10010"},
                {"com.quarinex.czjorg.ui.message.activity.MessageActivity", "2", "10011"},
                {"com.quarinex.czjorg.ui.home.activity.QrCodeActivity", "2", "10012"},
                {"com.quarinex.czjorg.ui.h5.SPH5Activity", "2", "10013"},
                {"com.quarinex.czjorg.ui.share.ShareActivity", "3", "10014"},
        };
        for (String[] row : table) {
            // Row values map to page level and view id, with empty view param and business type;
            // for example the OrderDetailActivity row gives ReportPoint("3", "10007", "", "").
            points.put(row[0], new ReportPoint(row[1], row[2], "", ""));
        }
        return points;
    }

    private AuthAccount createAccountProvider() {
        // Every getter reads the current account at call time, unlike the push uid, which stays
        // fixed after startup.
        return new AuthAccount() {
            @Override
            public String getUid() {
                return AccountManager.getInstance().getAccount().getBid();
            }

            @Override
            public String getSkey() {
                return AccountManager.getInstance().getAccount().getToken();
            }

            @Override
            public String getPhone() {
                return AccountManager.getInstance().getAccount().getPhone();
            }

            @Override
            public String getLocation() {

                LatLng latLng = LocationHelper.getInstance().getLastLatLng();
                // Formats the last known position as "latitude,longitude", for example latitude
                // 31.23 and longitude 121.47 give "31.23,121.47".
                return latLng.latitude + "," + latLng.longitude;
            }
        };
    }

    private UrlInterceptor createUrlInterceptor() {
        InterceptorChain.ChainBuilder builder = new InterceptorChain.ChainBuilder();
        // The only interceptor in the chain is app.router.H5Router, not the component H5Router
        // used by the router chain.
        builder.addInterceptor(new H5Router());
        return builder.build();
    }

    private Router createRouter() {
        ChainRouter.ChainRouterBuilder builder = new ChainRouter.ChainRouterBuilder();
        // Routers are added in this order: activity, share, then the component H5 router.
        builder.addRouter(new ActivityRouter());
        //分享路由
        builder.addRouter(new ShareRouter());
        // Fully qualified because the imported H5Router name already refers to
        // app.router.H5Router.
        builder.addRouter(new com.quarinex.component.h5.H5Router());
        return builder.build();
    }

    private void registerHandlers() {
        RouterChain.getInstance().addHandler(new RouteTable());
    }

    public static void openUrl(UrlInterceptor.InterceptorContext context, String url) {
        // Passes null for the two trailing arguments of intercept.
        AppInternal.instance.getUrlInterceptor().intercept(context, url, null, null);
    }

    public static void openRoute(Context context, String action, Bundle bundle) {

        // A null bundle is replaced with an empty one; the action is also stored under "cmd", so a
        // caller's bundle is changed in place, for example openRoute(ctx, "x", null) routes with a
        // bundle holding only cmd=x.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("cmd", action);
        AppInternal.instance.getRouter().route(context, action, bundle);
    }

    public static void share(Context context, String title, String content, String link, String icon,
                             int eventId) {
        // Same as shareWithOptions with the QR code turned off.
        shareWithOptions(context, title, content, link, icon, false, eventId);
    }

    public static void shareWithOptions(Context context, String title, String content, String link, String icon,
                                        boolean showQrcode, int eventId) {

        EnterShareModel model = new EnterShareModel();

        // Empty or null title, link and content fall back to the default title string, the fixed
        // download link and the default content string; the icon passes through unchanged.
        title = TextUtils.isEmpty(title) ? AppContext.getInstance().getString(R.string.share_default_title)
                : title;
        link = TextUtils.isEmpty(link) ? "http://api.app.example/dl" : link;
        model.setTitle(title);
        model.setContent(TextUtils.isEmpty(content) ? AppContext.getInstance().getString(R.string.share_default_content)
                : content);
        model.setLink(link);
        model.setIcon(icon);
        model.setEventId(eventId);
        model.setShowQrcode(showQrcode);
        // The promotion gets the caller's original content, before the default substitution, so it
        // can be null or empty.
        model.setPromotion(content);
        // Share requests go through the router under the "kwsharing" action, carrying the model as
        // a bundle.
        AppInternal.instance.getRouter().route(context, "kwsharing", model.toBundle());
    }

}
