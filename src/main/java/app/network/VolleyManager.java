/*
 * Holds the one Volley RequestQueue shared by VolleyHttpApi, reached through a lazily created
 * singleton. init must run before add or cancelAll, since requestQueue is null until then;
 * VolleyHttpApiBuilder's constructor calls it, and each call replaces the queue with a new one
 * built on an SslHurlStack using the TLS socket factory from createSocketFactory. add queues
 * requests, and cancelAll cancels those carrying the given tag.
 */
package app.network;

import android.content.Context;

import app.net.RequestQueueFactory;
import net.SslHurlStack;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class VolleyManager {

    private VolleyManager() {

    }

    public static VolleyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, which the JVM does once and
     * thread-safely.
     */
    static class SingletonHolder {
        static VolleyManager INSTANCE = new VolleyManager();
    }

    public static final String CHARSET ="ISO-8859-1";
    private RequestQueue requestQueue;

    public void init(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        requestQueue = RequestQueueFactory.create(context.getApplicationContext(),new
                SslHurlStack(null, createSocketFactory()));
    }

    public <T> void add(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * Matches tags set with setTag in VolleyHttpApi.doRequest.
     */
    public void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }

    private SSLSocketFactory createSocketFactory() {
        // Stays null if TLS is unavailable or init fails, and that null is what SslHurlStack then
        // receives.
        SSLSocketFactory socketfactory = null;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // null trust managers: use the platform's default certificate validation
            context.init( null, null, new SecureRandom() );
            socketfactory = context.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyManagementException e) {
        }
        return socketfactory;
    }

}
