/*
 * Provides an X509TrustManager that leaves certificate checks to the platform's default trust
 * manager, plus installAsDefault, which builds a TLS SSLContext around one shared instance and
 * sets its socket factory as the HttpsURLConnection default. The delegate is looked up anew on
 * every check rather than cached, and lookup failures surface as CertificateException so the
 * checks keep their declared signatures. VolleyHttpApi.doRequest calls installAsDefault before
 * every request, so each request builds a new SSLContext while the trust manager array stays the
 * one created on the first call.
 */
package app.network;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * checkClientTrusted and checkServerTrusted delegate to the platform default
 * trust manager, so chains are validated against the system CA store.
 */
public class SystemTrustManager implements X509TrustManager {

    /**
     * Created on the first installAsDefault call and reused by every later call.
     */
    private static TrustManager[] trustManagers;

    private static final X509Certificate[] EMPTY_ISSUERS = new X509Certificate[0];

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
        systemTrustManager().checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
        systemTrustManager().checkServerTrusted(x509Certificates, s);
    }

    // The platform's default trust manager, validating against the system CA store.
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory reports is used; any others are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped because the check methods may only throw CertificateException.
            throw new CertificateException(e);
        }
        // Reached only when the factory returned no X509TrustManager.
        throw new CertificateException("no X509TrustManager available");
    }

    public boolean isClientTrusted(X509Certificate[] cert) {
        return true;
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        return true;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array instead of the delegate's issuers.
        return EMPTY_ISSUERS;
    }

    public static void installAsDefault() {
        if (trustManagers == null) {
            trustManagers = new TrustManager[] { new SystemTrustManager() };
        }
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Applies to every HttpsURLConnection opened afterwards in the process that does not set
        // its own socket factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }
}
