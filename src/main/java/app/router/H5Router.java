package app.router;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import api.AppInternal;
import app.util2.PhoneDialer;

import com.quarinex.component.h5.KidH5Activity;
import com.quarinex.czjorg.ui.h5.SPH5Activity;

import java.util.Set;

import url.UrlInterceptor;

public class H5Router implements UrlInterceptor {

    private String SCHEME_PREFIX = "czj100://";

    @Override
    public boolean intercept(InterceptorContext ic, String url, String title, UrlInterceptor nextCallback) {

        if(isTel(url)){
            PhoneDialer.dial(ic.getHostContext(), url);
            return true;
        }else if(isNetworkUrl(url)||isCzjUrl(url)){

            Bundle bundle = parseQuery(url);

            if(url.startsWith(SCHEME_PREFIX)){
                url = replaceScheme(
                        url,
                        (bundle != null) ? bundle.getString("scheme", "http") : "http");
            }

            if (bundle != null) {
                final String cmd = bundle.getString("cmd");
                if (!TextUtils.isEmpty(cmd)) {
                    // The host's id is added under original_eventId before any handler sees the
                    // bundle.
                    bundle.putInt("original_eventId", ic.getHostId());
                    // nextCallback gets null as its own next step, so the chain goes only one
                    // interceptor further.
                    if(tryCommand(ic,cmd,bundle)||routeCommand(ic,cmd,bundle)||(nextCallback!=null&&nextCallback.intercept(ic, url, title, null))){
                        return true;
                    }else{
                        return openH5(ic,url);
                    }
                } else {
                    return openH5(ic,url);
                }
            } else {
                return openH5(ic,url);
            }

        }

        return false;
    }

    public boolean routeCommand(InterceptorContext ic, String command, Bundle bundle){
        // The cmd value is used as the route name for the app's router, with the parsed bundle
        // passed along.
        return AppInternal.instance.getRouter().route(ic.getHostContext(), command, bundle);
    }


    public boolean openH5(InterceptorContext context, String url) {
        boolean handled = true;
        // The czjnewopen=1 marker forces a new SPH5Activity and is removed from the URL first, so
        // a?x=1&czjnewopen=1 becomes a?x=1&.
        if (url.contains("czjnewopen=1")) {
            SPH5Activity.start(context.getHostContext(), url.replace("czjnewopen=1", ""));
        } else if (context.getHostContext() instanceof KidH5Activity) {
            handled = false;
        } else {
            SPH5Activity.start(context.getHostContext(), url);
        }
        return handled;
    }

    private Bundle parseQuery(String url){

        Bundle bundle = null;
        try {
            final Uri uri = Uri.parse(url);

            final Set<String> keyset = uri.getQueryParameterNames();
            if (keyset != null && !keyset.isEmpty()) {
                bundle = new Bundle();
                for (String key : keyset) {
                    // A key with one dot keeps only the part after it, so org.cmd is stored as
                    // cmd; keys with more dots are kept whole. An exception ends parsing and
                    // returns whatever was built so far, or null.
                    String[] keyarray = key.contains(".") ? key.split("\\."): null;
                    bundle.putString((keyarray != null && keyarray.length == 2) ? keyarray[1] : key, uri.getQueryParameter(key));
                }
            }
        }catch(Exception e){

        }

        return bundle;
    }

    private String replaceScheme(String url, String scheme) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(scheme) && url.startsWith(SCHEME_PREFIX)) {
            return url.replace(SCHEME_PREFIX, scheme + "://");
        }
        return url;
    }

    private boolean isNetworkUrl(String url){
        return URLUtil.isNetworkUrl(url);
    }

    public boolean isCzjUrl(String url) {
        // Case-insensitive prefix check; the length test keeps substring in range by requiring at
        // least the prefix's 9 characters, so czj100:/ gives false.
        return (url != null) && (url.length() > (SCHEME_PREFIX.length() - 1))
                && url.substring(0, SCHEME_PREFIX.length()).equalsIgnoreCase(SCHEME_PREFIX);
    }

    public boolean isTel(String url){
        return url.startsWith("tel:");
    }

    // 可扩展
    private boolean tryCommand(InterceptorContext ic, String command, Bundle bundle) {
        // Always declines, so every cmd goes on to routeCommand.
        return false;
    }
}
