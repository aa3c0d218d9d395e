/*
 * Tests the offline H5 package cache against the stub backend: the app's start check downloads,
 * unzips and registers the chart package with the WebView interceptor, and the tests then cover
 * serving, 304 answers, version replacement, fallback after a failed check and the network rules
 * for queued downloads. The helpers read the stub's config version and the registered version, and
 * fake the active network through the ConnectivityManager shadow.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.meta.ModuleMeta;
import app.meta.UpdateInfo.ModuleInfo;

import com.alibaba.fastjson.JSON;
import com.quarinex.czjorg.ui.h5.SPH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import support.AppRun;
import web.cache.WebResourceInterceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheUpdateCheckerTest {
    private static final String CSS = "https://agent.example/chart/chart.css";

    @Before
    public void setUp() {
        AppRun.resetBackend();
    }

    /** The next app's start checks the config before its test can reset the stub. */
    @After
    public void tearDown() {
        AppRun.resetBackend();
    }

    private static String read(InputStream in) throws Exception {
        try (Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the input's start, so next() returns the whole
            // stream as one token; an empty stream would throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The chart package's version in the stub's config. */
    private static String stubVersion() throws Exception {
        // The first module of data.moduleList is taken to be the chart package.
        String config = read(new URL(CacheConfig.configCheckUrl).openStream());
        return JSON.parseObject(config).getJSONObject("data").getJSONArray("moduleList").getJSONObject(0).getString("version");
    }

    /** The version of the chart package registered with the WebView's interceptor, or null. */
    private static String registered() {
        ModuleMeta meta = WebResourceInterceptor.getInstance().getMetaMap().get("chart");
        return meta == null ? null : meta.getVersion();
    }

    /** Makes the active network a connected one of that type, or none. */
    private static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type leaves no active network; any other type becomes a connected network of that
        // type.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for the check that the app's start ran: the package is unzipped and registered. */
    private static void awaitStartCheck() throws Exception {
        String version = stubVersion();
        // Both conditions are needed, since registration alone does not show that the files were
        // unzipped under rootPath.
        AppRun.until(() -> version.equals(registered()) && new File(CacheConfig.rootPath, "chart/css/chart.css").exists());
    }

    @Test
    public void packageFromTheStartIsServedToTheH5ScreenAndUnknownUrlsGoToTheNetwork() throws Exception {
        awaitStartCheck();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPH5Activity.class).putExtra("key_web_url", "https://agent.example/chart/");
        SPH5Activity h5 = AppRun.open(SPH5Activity.class, intent).get();
        WebView web = h5.getWebview();
        // Calls the screen's WebViewClient directly, as the WebView would for a subresource
        // request.
        WebResourceResponse css = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, CSS);
        assertEquals("text/css", css.getMimeType());
        assertEquals(read(new URL(CSS).openStream()), read(css.getData()));
        // A URL with no file in the package gets null, so the WebView loads it from the network.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://agent.example/chart/other.js"));
    }

    @Test
    public void unchangedConfigAnswers304AndANewVersionReplacesThePackage() throws Exception {
        awaitStartCheck();
        Context app = RuntimeEnvironment.getApplication();
        File setting = new File(CacheConfig.settingFilePath);
        // Stamping the setting file with time 0 shows whether the next check rewrites it; an
        // unchanged stamp means the 304 answer left the local state alone while the version stays
        // registered.
        assertTrue(setting.setLastModified(0));
        CacheUpdateChecker.getInstance().checkUpdate(app, true);
        assertEquals(0, setting.lastModified());
        assertEquals(stubVersion(), registered());

        // Tells the stub to publish a new chart package; the next check must download it, register
        // it and record its version in the setting file.
        AppRun.stub("POST", "/stub/h5package?name=chart");
        CacheUpdateChecker.getInstance().checkUpdate(app, true);
        assertEquals(stubVersion(), registered());
        assertTrue(read(new java.io.FileInputStream(setting)).contains(stubVersion()));
        assertTrue(new File(CacheConfig.rootPath, "chart/js/chart.js").exists());
    }

    @Test
    public void aFailedCheckAfterASuccessfulOneFallsBackToTheLocalPackages() throws Exception {
        awaitStartCheck();
        String url = CacheConfig.configCheckUrl;
        // Clearing the registrations makes the final assertion depend on the fallback
        // re-registering the packages already on disk.
        WebResourceInterceptor.getInstance().getMetaMap().clear();
        CacheConfig.configCheckUrl = url + ".missing"; // the server answers 404
        try {
            CacheUpdateChecker.getInstance().checkUpdate(RuntimeEnvironment.getApplication(), true);
        } finally {
            // Restored in finally because configCheckUrl is static and shared with later tests and
            // the next app's start check.
            CacheConfig.configCheckUrl = url;
        }
        assertEquals(stubVersion(), registered());
    }

    @Test
    public void packageLeftQueuedOnMobileDataDownloadsWhenWifiComes() throws Exception {
        awaitStartCheck();
        String old = registered();
        network(ConnectivityManager.TYPE_MOBILE);
        // The stub marks the chart package as not forced, so on mobile data it is queued instead
        // of downloaded and the old version stays.
        AppRun.stub("POST", "/stub/h5package?name=chart&forseupdate=0");
        CacheUpdateChecker.getInstance().checkUpdate(RuntimeEnvironment.getApplication(), true);
        assertEquals(old, registered());

        network(ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast is what lets the queued package download once Wi-Fi is the
        // active network.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String version = stubVersion();
        AppRun.until(() -> version.equals(registered()));
    }

    private static ModuleInfo module(String name, int forced) {
        ModuleInfo m = new ModuleInfo();
        m.setName(name);
        m.setVersion("1");
        m.setForseupdate(forced);
        return m;
    }

    private static List<String> queuedOn(Integer type) {
        network(type);
        // getActiveModules reflects the network at call time and returns null when there is none.
        List<ModuleInfo> active = ModulePool.getInstance().getActiveModules();
        if (active == null) return null;
        List<String> names = new ArrayList<>();
        for (ModuleInfo m : active) names.add(m.getName());
        return names;
    }

    @Test
    public void modulesQueueAllOnWifiOnlyForcedOnMobileDataNoneOffline() {
        // Checks and their download loops run inside this monitor; the start's check waits.
        synchronized (CacheUpdateChecker.getInstance()) {
            Map<String, ModuleInfo> pool = new HashMap<>();
            pool.put("forced", module("forced", 1));
            pool.put("optional", module("optional", 0));
            // A fresh pool of one forced and one optional module, replacing whatever the start
            // check left.
            ModulePool.getInstance().setUpdateModuleMap(pool);
            // One recorded retry does not keep the optional module out of the Wi-Fi queue.
            ModulePool.getInstance().increaseRetry("optional");
            assertEquals(Arrays.asList("forced", "optional"), queuedOn(ConnectivityManager.TYPE_WIFI));
            assertEquals(Arrays.asList("forced"), queuedOn(ConnectivityManager.TYPE_MOBILE));
            assertNull(queuedOn(null));
            ModulePool.getInstance().clearModules();
        }
    }
}
