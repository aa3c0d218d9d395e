/*
 * Covers the share panel. It checks which channel slots a ShareParam fills, that the panel closes
 * when opened without parameters, and that the builder keeps its fields. It also follows the round
 * trip from a web page's share call through a channel click back to the page. channels opens a
 * panel, joins the text of each slot that carries a tag, and appends whether the second row is
 * visible. shareFromPage opens SPH5Activity, calls share on its localjs JavaScript interface by
 * reflection, opens the panel from the started intent and clicks one slot.
 */
package com.quarinex.czjorg.ui.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import account.AccountManager;

import com.quarinex.component.router.WebParams;
import com.quarinex.component.share.ShareParam;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.h5.SPH5Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The eight channel slots in display order; a slot counts as in use only when it carries a
     * tag.
     */
    private static final int[] SLOTS = {R.id.tv_share_one, R.id.tv_share_two, R.id.tv_share_three, R.id.tv_share_four,
            R.id.tv_share_five, R.id.tv_share_six, R.id.tv_share_seven, R.id.tv_share_eight};

    @Before
    public void setUp() {
        AppRun.resetBackend();
        // Logged out by default; only the copy-link test logs in.
        AccountManager.getInstance().logout();
    }

    private ShareActivity panel(Intent intent) {
        return AppRun.open(ShareActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), ShareActivity.class)).get();
    }

    private String channels(ShareParam param, boolean onlyWechat) {
        ShareActivity panel = panel(new Intent().putExtras(param.toBundle()).putExtra("isOnlyShowWechat", onlyWechat));
        StringBuilder names = new StringBuilder();
        for (int slot : SLOTS) {
            if (panel.findViewById(slot).getTag() != null) names.append(AppRun.text(panel, slot)).append(',');
        }
        boolean secondRow = panel.findViewById(R.id.ll_share_layout).getVisibility() == View.VISIBLE;
        // For example, six filled slots with the second row visible give the six names, each
        // followed by a comma, then 2 rows.
        return names + (secondRow ? "2 rows" : "1 row");
    }

    @Test
    public void channelsAreTheOnesTheParametersAllow() {
        ShareParam param = new ShareParam().setTitle("T").setLink("https://agent.example/s");
        assertEquals("微信好友,朋友圈,QQ好友,QQ空间,新浪微博,复制链接,2 rows", channels(param, false));
        param.setShowQrcode(true);
        assertEquals("微信好友,朋友圈,QQ好友,QQ空间,二维码,新浪微博,复制链接,2 rows", channels(param, false));
        // Wechat-only keeps just the first two slots and hides the second row, even with the QR
        // code enabled.
        assertEquals("微信好友,朋友圈,1 row", channels(param, true));
        param.setShowWechat(false);
        param.setShowQrcode(false);
        assertEquals("QQ好友,QQ空间,新浪微博,复制链接,1 row", channels(param, false));
    }

    @Test
    public void aPanelOpenedWithoutParametersClosesAndABuiltParameterKeepsItsImage() {
        // With no extras, the panel finishes at once.
        assertTrue(AppRun.open(ShareActivity.class).get().isFinishing());
        Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ShareParam built = new ShareParam.ShareParamBuilder().setBitmap(image).setOnlyImage(true)
                .setDrawableRes(R.drawable.icon_share_qq).setDefaultIconUrl("https://st.store.example/i.png").build();
        // The four fields are compared as one string, so a failure shows all of them together.
        assertEquals(image + " true " + R.drawable.icon_share_qq + " https://st.store.example/i.png",
                built.getBitmap() + " " + built.isOnlyImage() + " " + built.getDrawable() + " " + built.getDefaulticon());
    }

    /** Opens the panel as the page's share call does; returns the page's WebView. */
    private WebView shareFromPage(int slot) throws Exception {
        SPH5Activity h5 = AppRun.open(SPH5Activity.class, new Intent(RuntimeEnvironment.getApplication(), SPH5Activity.class)
                .putExtras(new WebParams().setUrl("https://agent.example/chart/").toBundle())).get();
        Object bridge = shadowOf(h5.getWebview()).getJavascriptInterface("localjs");
        // The bridge method takes five strings; reflection reaches it whatever its declared
        // visibility.
        Method share = bridge.getClass().getMethod("share", String.class, String.class, String.class, String.class, String.class);
        share.setAccessible(true);
        // Passes a title, a description, an empty image, the link and a last argument, as the page
        // would.
        share.invoke(bridge, "课程推荐", "D", "", "https://agent.example/s", "P");
        AppRun.idle(50);
        // The panel is opened from the intent the bridge started, so it carries the page's
        // parameters.
        ShareActivity panel = panel(AppRun.started());
        // Clears toasts, so only the one from the channel click is read.
        ShadowToast.reset();
        AppRun.click(panel, slot);
        // The panel closes once the share outcome is known; the idle after it lets the page
        // receive its callback.
        AppRun.until(panel::isFinishing);
        AppRun.idle(50);
        return h5.getWebview();
    }

    @Test
    public void copyLinkFetchesTheShareKeyCopiesTheLinkAndTellsThePage() throws Exception {
        AppRun.login();
        WebView page = shareFromPage(R.id.tv_share_six);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the shared link on the clipboard, toasts success, and tells the page by
        // loading a javascript: URL that calls appShareSuccess when it is defined.
        assertEquals("https://agent.example/s", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:if(typeof(appShareSuccess)!='undefined'){appShareSuccess()}", shadowOf(page).getLastLoadedUrl());
        // the share was reported (getKey.do) before it went out
        try (InputStream in = new URL("http://api.service.example/stub/state").openStream()) {
            // The whole state body is read as one token; the last recorded share must carry
            // channel 8.
            JSONArray shares = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("shares");
            assertEquals("8", shares.getJSONObject(shares.length() - 1).getString("channel"));
        }
        // The share key was fetched with a GET over TLS.
        assertTrue(AppRun.asked("/activity/commercialInterface/getKey.do").startsWith("GET tls "));
    }

    @Test
    public void aFailedShareIsToastedAndReachesThePage() throws Exception {
        // Without a login, clicking the third slot ends in failure: the toast reads 分享失败 and the
        // page's appShareFail hook is called.
        WebView page = shareFromPage(R.id.tv_share_three);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:if(typeof(appShareFail)!='undefined'){appShareFail()}", shadowOf(page).getLastLoadedUrl());
    }
}
