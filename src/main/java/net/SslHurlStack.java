package net;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * The HttpURLConnection stack of the app's request queue; https connections use the given
 * socket factory (the platform's default when it is null).
 */
public class SslHurlStack extends HurlStack {

    public SslHurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }
}
