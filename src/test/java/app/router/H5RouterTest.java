/*
 * Each test opens a bare base screen, feeds links to the router and inspects the next started
 * intent, checking which screen opens and which URL or extras it carries.
 */
package app.router;

import android.content.Intent;

import com.quarinex.component.base.KidBaseActivity;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.ui.h5.SPH5Activity;
import com.quarinex.czjorg.ui.order.activity.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules by which a link is opened: scheme rewriting, cmd routes with their parameters, new screens. */
@RunWith(RobolectricTestRunner.class)
public class H5RouterTest {
    private KidBaseActivity screen;

    @Before
    public void setUp() {
        screen = AppRun.open(KidBaseActivity.class).get();
    }

    /**
     * Asserts that the link was taken and opened in SPH5Activity, then returns the URL that screen
     * was given under key_web_url.
     */
    private String opened(String link) {
        assertTrue(new H5Router().intercept(screen, link, null, null));
        Intent started = AppRun.started();
        assertEquals(SPH5Activity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("key_web_url");
    }

    @Test
    public void czj100LinksTakeTheSchemeOfTheirQueryOrHttp() {
        // The scheme comes from the query's scheme value, which itself stays in the URL.
        assertEquals("https://agent.example/chart/?scheme=https", opened("czj100://agent.example/chart/?scheme=https"));
        // Without a scheme parameter the link falls back to http, and other query values are kept.
        assertEquals("http://agent.example/chart/", opened("czj100://agent.example/chart/"));
        assertEquals("http://agent.example/chart/?tab=1", opened("czj100://agent.example/chart/?tab=1"));
        // The czjnewopen parameter is removed but the "&" before it remains.
        assertEquals("https://agent.example/a?x=1&", opened("https://agent.example/a?x=1&czjnewopen=1"));
    }

    @Test
    public void cmdLinksRouteWithTheirParametersAsStrings() {
        // Routes through AppServices.openUrl; the dotted key order.vorder_id arrives as the extra
        // vorder_id, and every value arrives as a string.
        AppServices.openUrl(screen, "https://agent.example/?cmd=orgOrderInfo&order.vorder_id=12&from=push");
        Intent started = AppRun.started();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("vorder_id"));
        assertEquals("push", started.getStringExtra("from"));
        assertEquals("orgOrderInfo", started.getStringExtra("cmd"));
        // The source screen's host id is passed along as original_eventId.
        assertEquals(screen.getHostId(), started.getIntExtra("original_eventId", 0));
        // a command that no route knows opens the link as a page
        assertEquals("https://agent.example/?cmd=nosuch", opened("https://agent.example/?cmd=nosuch"));
    }

    @Test
    public void onlyNetworkTelAndCzj100LinksAreTaken() {
        assertFalse(new H5Router().intercept(screen, "ftp://agent.example/a", null, null));
        assertFalse(new H5Router().intercept(screen, "javascript:void(0)", null, null));
    }
}
