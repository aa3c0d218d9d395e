package url;

import android.content.Context;

/**
 * Decides how a URL opened by a screen is handled. intercept returns true once the URL is handled,
 * so the caller does not load it itself. next, when not null, is the interceptor to hand an
 * unhandled URL on to.
 */
public interface UrlInterceptor {

    boolean intercept(InterceptorContext ic, String url, String title, UrlInterceptor next);

    /**
     * The screen that opens the URL: its id, which matches events back to it, and its context.
     */
    interface InterceptorContext {

        int getHostId();

        Context getHostContext();
    }
}
