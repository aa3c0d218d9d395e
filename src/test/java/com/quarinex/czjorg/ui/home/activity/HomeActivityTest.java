/*
 * Robolectric tests for the four-tab home activity, each run after a backend reset and a login.
 * assertTab checks that the ViewPager's current page and the selected state of the four tab
 * layouts agree. The tests drive the activity through tab taps, back presses timed on the main
 * looper's clock, and new intents carrying a link or a pageId extra. They also cover the startup
 * work that binds a push alias and shows the update dialog.
 */
package com.quarinex.czjorg.ui.home.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import account.AccountManager;
import app.util2.SharedPrefs;
import cn.jpush.android.api.JPushInterface;

import com.quarinex.component.router.WebParams.WebKeys;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.SPRouterCenterActivity;
import com.quarinex.czjorg.ui.dialog.UpdateConfirmDialog;
import com.quarinex.czjorg.ui.h5.SPH5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Tab layout ids in pager order: an index into this array is the ViewPager item that tab must
     * select.
     */
    private static final int[] TABS = {R.id.ll_tab_layout_0, R.id.ll_tab_layout_1, R.id.ll_tab_layout_2, R.id.ll_tab_layout_3};

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
    }

    private static void assertTab(HomeActivity home, int tab) {
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.content)).getCurrentItem());
        // Exactly one tab, the one at the pager's index, may be selected; every other one must not
        // be.
        for (int i = 0; i < TABS.length; i++) assertEquals(i == tab, home.findViewById(TABS[i]).isSelected());
    }

    /**
     * Advances the main looper clock by afterMs before pressing back, so the gap between two
     * presses is exact; 0 presses immediately.
     */
    private static void back(HomeActivity home, long afterMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMs));
        home.onBackPressed();
    }

    @Test
    public void tabsSwitchThePagerAndBackGoesHomeThenExitsOnASecondPressWithinTwoSeconds() {
        HomeActivity home = AppRun.open(HomeActivity.class).get();
        // Walks from the last tab to the first, so each tap moves away from the page the previous
        // tap selected.
        for (int i = TABS.length - 1; i >= 0; i--) {
            AppRun.click(home, TABS[i]);
            assertTab(home, i);
        }
        AppRun.click(home, TABS[2]);
        // From tab 2 the first back returns to tab 0 without exiting, and the second shows the
        // quit toast. A wait of 2001 ms lets that window lapse, so that press only shows the toast
        // again. The next press, 1900 ms later, falls inside the window and finishes.
        back(home, 0);
        assertTab(home, 0);
        back(home, 0);
        assertEquals(home.getString(R.string.quit), AppRun.toast());
        back(home, 2001);
        assertFalse("the window closed after 2 s", home.isFinishing());
        back(home, 1900);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLinkOpensTheHomeTabAndItsUrlOnceAndPageIdSelectsATab() {
        ActivityController<HomeActivity> controller = AppRun.open(HomeActivity.class);
        HomeActivity home = controller.get();
        AppRun.click(home, TABS[3]);
        // Fakes a running task whose base activity is HomeActivity, so the router runs while home
        // is already at the base of the task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(home, HomeActivity.class);
        shadowOf(home.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Clears earlier starts so the next started intent is the one the router sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        String url = "https://agent.example/chart/?tab=1";
        Robolectric.buildActivity(SPRouterCenterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        Intent toHome = AppRun.started();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // Delivering the router's intent selects tab 0 and starts the H5 screen with the full
        // link. Delivering the same intent a second time starts nothing.
        controller.newIntent(toHome);
        assertTab(home, 0);
        Intent h5 = AppRun.started();
        assertEquals(SPH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals(url, h5.getStringExtra(WebKeys.KEY_WEB_URL));
        controller.newIntent(toHome);
        assertNull("the url opens once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // pageId counts from one here: "3" selects pager item 2.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("pageId", "3"));
        assertTab(home, 2);
    }

    @Test
    public void startShowsTheUpdateDialogAndBindsThePushAliasOncePerLogin() {
        HomeActivity home = AppRun.open(HomeActivity.class).get();
        // The expected alias is the push registration id followed by the account's bid.
        String alias = JPushInterface.getRegistrationID(home) + AccountManager.getInstance().getAccount().getBid();
        // Waits for the set_alias_status flag before checking that the backend state holds the
        // alias as jpushid and that the jpush_stand_in preferences hold the same value.
        AppRun.until(() -> SharedPrefs.getBoolean("set_alias_status"));
        assertTrue(AppRun.stub("GET", "/stub/state").contains("\"jpushid\": \"" + alias + "\""));
        assertEquals(alias, home.getSharedPreferences("jpush_stand_in", 0).getString("alias", null));
        AppRun.until(() -> AppRun.shown(home, UpdateConfirmDialog.class) != null);

        // After a fresh backend and a new login, reopening home and idling 1000 ms must not send
        // the alias again, so the state has no jpushid at all.
        AppRun.resetBackend();
        AppRun.login();
        AppRun.open(HomeActivity.class);
        AppRun.idle(1000);
        assertFalse("bound once", AppRun.stub("GET", "/stub/state").contains("jpushid"));
    }
}
