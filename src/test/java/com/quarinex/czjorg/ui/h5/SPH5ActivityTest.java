/*
 * Robolectric tests of the H5 screen. Under Robolectric the WebView loads nothing, so the tests
 * play the page: they call the WebViewClient and WebChromeClient callbacks and the "localjs"
 * JavaScript interface directly. They then read what the screen sends back through the shadow's
 * last loaded URL, which is often a javascript: URL. The tests cover opening from the home tab
 * with session cookies, user agent and title, link routing and downloads, back and close,
 * pull-to-refresh, share, the resume and pause hooks, recreation, reload after login, scanning and
 * the file chooser. setUp logs out, so only the tests that call login have a session.
 */
package com.quarinex.czjorg.ui.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import account.AccountManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quarinex.component.router.WebParams;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.scan.activity.CaptureActivity;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;
import com.quarinex.czjorg.ui.share.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 screen as a page sees it: a WebView under Robolectric loads nothing, so the test plays the page. */
@RunWith(RobolectricTestRunner.class)
public class SPH5ActivityTest {
    /**
     * The URL the home tab opens, as the first test checks. Later tests add query parameters to
     * it.
     */
    private static final String PAGE = "https://agent.example/chart/?tab=0";
    /**
     * Kept so tests can pause or recreate the same screen. `h5` and `web` are reassigned whenever
     * the screen is rebuilt.
     */
    private ActivityController<SPH5Activity> screen;
    private SPH5Activity h5;
    private WebView web;

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AccountManager.getInstance().logout();
    }

    private void open(String url) {
        // The URL travels as a WebParams bundle in the extras, the form the screen reads.
        screen = AppRun.open(SPH5Activity.class, new Intent(RuntimeEnvironment.getApplication(), SPH5Activity.class)
                .putExtras(new WebParams().setUrl(url).toBundle()));
        h5 = screen.get();
        web = h5.getWebview();
    }

    private String lastUrl() {
        // A short idle lets loads the screen posts run before the last URL is read.
        AppRun.idle(50);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Calls window.localjs as the page's script does. */
    private void page(String method, Object... args) throws Exception {
        // Every public method of the bridge object whose name and argument count match is invoked.
        // The idle afterwards lets any work the bridge posts take effect.
        Object bridge = shadowOf(web).getJavascriptInterface("localjs");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        AppRun.idle(50);
    }

    @Test
    public void homeLinkOpensThePageWithTheSessionCookiesUserAgentAndTitle() {
        AppRun.login();
        ActivityController<HomeActivity> home = AppRun.open(HomeActivity.class);
        AppRun.click(home.get(), R.id.tab1);
        home.pause().stop().destroy(); // off the EventBus, where it would take other tests' scan events
        Intent started = AppRun.started();
        assertEquals(SPH5Activity.class.getName(), started.getComponent().getClassName());
        // The page loads when the screen is created; resuming then calls the page's appOnResume.
        screen = Robolectric.buildActivity(SPH5Activity.class, started).create().start();
        web = screen.get().getWebview();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        h5 = screen.postCreate(null).resume().visible().get();
        // The cookies are set on the shared cookie domain and carry the logged-in bid and token.
        String cookies = CookieManager.getInstance().getCookie(".app.example");
        assertTrue(cookies, cookies.contains("bid=" + AccountManager.getInstance().getAccount().getBid()));
        assertTrue(cookies, cookies.contains("token=" + AccountManager.getInstance().getAccount().getToken()));
        assertTrue(web.getSettings().getUserAgentString().startsWith("growup/android/"));
        // A title the page reports becomes the screen's title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "数据分析");
        assertEquals("数据分析", AppRun.text(h5, R.id.tv_h5_title));
    }

    @Test
    public void linksInsideThePageLoadInPlaceOrOpenANewScreenAndDownloadsGoOutside() {
        open(PAGE);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://agent.example/chart/?tab=1"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://agent.example/a?czjnewopen=1"));
        assertEquals("https://agent.example/a?", AppRun.started().getStringExtra("key_web_url"));
        // Downloads are not loaded in the WebView; they are handed to a VIEW intent.
        shadowOf(web).getDownloadListener().onDownloadStart("https://cms.orgapp.example/a.apk", "", "", "", 10);
        Intent view = AppRun.started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cms.orgapp.example/a.apk", view.getDataString());
    }

    @Test
    public void backRunsThePageScriptAndTheBridgeGoesBackOrCloses() throws Exception {
        open(PAGE);
        // The back button does not go back itself; it runs page script that calls
        // localjs.goBackDefault.
        AppRun.click(h5, R.id.iv_h5_back);
        assertTrue(lastUrl(), lastUrl().contains("window.localjs.goBackDefault()"));
        page("goBack");
        assertEquals("javascript:window.goback()", lastUrl());
        shadowOf(web).setCanGoBack(true);
        // goBackDefault goes back in the WebView's history while there is any, and finishes the
        // screen once there is none.
        page("goBackDefault");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(h5.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page("goBackDefault");
        assertTrue(h5.isFinishing());
    }

    @Test
    public void closeGofinishAndTheFinishAlertCloseTheScreenOtherAlertsShowADialog() throws Exception {
        open(PAGE);
        AppRun.click(h5, R.id.iv_h5_cancel);
        assertTrue(h5.isFinishing());
        // Each case needs a new screen because the previous one has finished.
        open(PAGE);
        page("gofinish");
        assertTrue(h5.isFinishing());
        open(PAGE);
        // A JsResult whose handler does nothing, enough for the alert callbacks.
        JsResult result = new JsResult(r -> { });
        // An ordinary alert text shows a dialog and keeps the screen. The finish action string as
        // the alert text closes the screen.
        shadowOf(web).getWebChromeClient().onJsAlert(web, PAGE, "已签到", result);
        AppRun.idle(50);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(h5.isFinishing());
        shadowOf(web).getWebChromeClient().onJsAlert(web, PAGE, "com.quarinex.ss.action.finish", result);
        AppRun.idle(50);
        assertTrue(h5.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsUnlessTheUrlOrTheBridgeDisablesIt() throws Exception {
        open(PAGE);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) h5.findViewById(R.id.srf_layout);
        ((SwipeRefreshLayout.OnRefreshListener) h5.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        page("disableRefresh");
        assertFalse(refresh.isEnabled());
        page("enableRefresh");
        assertTrue(refresh.isEnabled());
        // A finished URL with refresh=no turns pull-to-refresh off, even after enableRefresh.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE + "&refresh=no");
        assertFalse(refresh.isEnabled());
    }

    @Test
    public void shareButtonAndBridgeShareOpenThePanelWithTheLinkAsLinkAndTheImageAsIcon() throws Exception {
        open(PAGE);
        // The share button becomes visible when a page starts that does not set shareType=0.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, h5.findViewById(R.id.iv_h5_share).getVisibility());
        AppRun.click(h5, R.id.iv_h5_share);
        // Tapping share asks the page for its share data through getAppShareInfo.
        assertTrue(lastUrl(), lastUrl().contains("getAppShareInfo()"));
        // The third argument becomes the panel's icon and the fourth its link.
        page("share", "T", "D", "https://st.store.example/a.png", "https://agent.example/s", "P");
        Intent share = AppRun.started();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("https://agent.example/s", share.getStringExtra("link"));
        assertEquals("https://st.store.example/a.png", share.getStringExtra("icon"));
        // invokeShare takes the same data as JSON, using image for the icon and link for the link.
        page("invokeShare", "{\"title\":\"T\",\"image\":\"https://st.store.example/b.png\",\"link\":\"https://agent.example/t\"}");
        share = AppRun.started();
        assertEquals("https://st.store.example/b.png", share.getStringExtra("icon"));
        assertEquals("https://agent.example/t", share.getStringExtra("link"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "数据分析");
        // shareDefault uses the last received title and the current page URL.
        page("shareDefault");
        share = AppRun.started();
        assertEquals("数据分析", share.getStringExtra("title"));
        assertEquals(PAGE, share.getStringExtra("link"));
        // a page that shares with shareType=0 hides the button
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE + "&cmd=share&shareType=0", null);
        assertEquals(View.GONE, h5.findViewById(R.id.iv_h5_share).getVisibility());
    }

    @Test
    public void resumeAndPauseReachThePage() {
        open(PAGE);
        // The open helper runs the screen through resume, so the appOnResume script is the last
        // load. Both hooks are guarded by a typeof check, so pages without them are not affected.
        assertEquals("javascript:if(typeof(appOnResume)!='undefined'){appOnResume()}", lastUrl());
        screen.pause();
        assertEquals("javascript:if(typeof(appOnPause)!='undefined'){appOnPause()}", lastUrl());
        assertTrue(shadowOf(web).wasOnPauseCalled());
    }

    @Test
    public void aRecreatedScreenHoldsOnePageThatStillReachesTheScreen() {
        open(PAGE);
        h5 = screen.recreate().get();
        // After recreation the restored page fragment is the only one, not joined by a second.
        assertEquals(1, h5.getSupportFragmentManager().getFragments().size());
        web = h5.getWebview();
        // The new WebView's title still reaches the new screen.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "数据分析");
        assertEquals("数据分析", AppRun.text(h5, R.id.tv_h5_title));
    }

    @Test
    public void pageReloadsWithTheNewSessionAfterLogin() {
        open(PAGE);
        LoginActivity login = AppRun.open(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(AppRun.PHONE);
        ((EditText) login.findViewById(R.id.et_login_psd)).setText(AppRun.PASSWORD);
        AppRun.click(login, R.id.tv_login_confirm);
        // A login from another screen while the page is open updates the token cookie and reloads
        // the page exactly once.
        AppRun.until(login::isFinishing);
        String token = AccountManager.getInstance().getAccount().getToken();
        assertTrue(CookieManager.getInstance().getCookie(".app.example").contains("token=" + token));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void scanAskedByThePageHandsTheTextBack() throws Exception {
        open(PAGE);
        // A link with cmd=orgQRcode is intercepted and starts the scanner.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://agent.example/?cmd=orgQRcode"));
        Intent scan = AppRun.started();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = AppRun.open(CaptureActivity.class, scan).get();
        // The decode handler is private, so it is reached through reflection with a made-up QR
        // result.
        Method decoded = CaptureActivity.class.getDeclaredMethod("handleDecodeResult", Result.class);
        decoded.setAccessible(true);
        decoded.invoke(capture, new Result("ABC123", null, null, BarcodeFormat.QR_CODE));
        assertTrue(capture.isFinishing());
        // The scanned text is handed to the page's onQrcodeReceived as a quoted string.
        assertEquals("javascript:if(typeof(onQrcodeReceived)!='undefined'){onQrcodeReceived(\"ABC123\")}", lastUrl());
    }

    @Test
    public void fileChooserOpensTheGalleryAndAnswersThePage() {
        open(PAGE);
        Uri[][] answer = new Uri[1][];
        // The chooser reports that it handles the request and starts the app's multiple-pick
        // action. The Uris returned in EXTRA_STREAM are what the page's callback receives.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answer[0] = value, null));
        Intent pick = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals("com.quarinex.czjorg.picture.ACTION_MULTIPLE_PICK", pick.getAction());
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.parse("content://media/external/images/media/7"));
        shadowOf(h5).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, picked));
        assertEquals(picked.get(0), answer[0][0]);
    }
}
