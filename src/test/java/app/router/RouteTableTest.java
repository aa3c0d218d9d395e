/*
 * Checks the router against RouteTable: every declared route name starts its screen with the given
 * bundle, the web and share routes open the right activities, and unknown or empty names are
 * refused.
 */
package app.router;

import android.content.Intent;
import android.os.Bundle;

import api.AppInternal;

import com.quarinex.component.base.KidBaseActivity;
import com.quarinex.component.h5.KidH5Activity;
import com.quarinex.component.router.WebParams;
import com.quarinex.czjorg.ui.share.ShareActivity;
import com.quarinex.framework.exception.KidException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {
    private KidBaseActivity screen;

    @Before
    public void setUp() {
        screen = AppRun.open(KidBaseActivity.class).get();
    }

    /**
     * Asserts that routing succeeded and that the started intent resolves through the package
     * manager, so the target activity is declared in the manifest; the route name labels each
     * failure.
     */
    private Intent route(String name, Bundle bundle) {
        assertTrue(name, AppInternal.instance.getRouter().route(screen, name, bundle));
        Intent started = AppRun.started();
        assertNotNull(name, screen.getPackageManager().resolveActivity(started, 0));
        return started;
    }

    @Test
    public void everyTableNameOpensItsDeclaredScreenWithTheBundle() throws Exception {
        RouteTable table = new RouteTable();
        // The public static String constants of RouteNames are read by reflection, so a name added
        // there is covered without changing this test.
        for (Field field : RouteTable.RouteNames.class.getFields()) {
            String name = (String) field.get(null);
            Bundle bundle = new Bundle();
            bundle.putString("id", "7");
            Intent started = route(name, bundle);
            // The started screen must match what the table resolves the name to, and the bundle's
            // id extra must arrive unchanged.
            assertEquals(name, table.resolve(name), started.getComponent().getClassName());
            assertEquals(name, "7", started.getStringExtra("id"));
        }
    }

    @Test
    public void kwh5OpensAPageScreenAndKwsharingTheSharePanel() {
        Intent page = route("kwh5", new WebParams().setUrl("https://agent.example/chart/").toBundle());
        assertEquals(KidH5Activity.class.getName(), page.getComponent().getClassName());
        // The page activity is built from the routed intent to confirm that its WebView loaded the
        // URL carried by the WebParams bundle.
        KidH5Activity h5 = Robolectric.buildActivity(KidH5Activity.class, page).create().start().get();
        assertEquals("https://agent.example/chart/", shadowOf(h5.getWebview()).getLastLoadedUrl());
        Bundle share = new Bundle();
        share.putString("link", "https://agent.example/s");
        assertEquals(ShareActivity.class.getName(), route("kwsharing", share).getComponent().getClassName());
    }

    @Test
    public void unknownNamesAreNotRoutedAndEmptyOnesThrow() {
        assertFalse(AppInternal.instance.getRouter().route(screen, "nosuch", null));
        try {
            AppInternal.instance.getRouter().route(screen, "", null);
            fail();
        } catch (KidException expected) {
        }
    }
}
