package api;

import app.network.HttpApi;
import app.track.api.ReportTracker;

import com.quarinex.component.h5.H5Config;
import com.quarinex.component.push.PushApi;
import com.quarinex.component.router.Router;

import url.UrlConverter;
import url.UrlInterceptor;

/**
 * The services of the app, published once at start (AppServices) and read by every component
 * through {@link #instance}.
 */
public abstract class AppInternal {

    public static AppInternal instance;

    public abstract Router getRouter();

    public abstract HttpApi getApiClient();

    public abstract AuthAccount getAuthAccount();

    public abstract UrlInterceptor getUrlInterceptor();

    public abstract UrlConverter getUrlConverter();

    public abstract H5Config getWebviewProvider();

    public abstract AppProxy getAppProxy();

    public abstract ReportTracker getTrackClient();

    public abstract PushApi getPusher();
}
