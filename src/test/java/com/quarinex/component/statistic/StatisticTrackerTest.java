/*
 * Checks that page and click events reach the stub collector. A logged-in user shares from the
 * login screen, the share screen opens, the button tagged 3 is clicked, and pausing the share
 * screen sends the events up. collected scans the stub's stored tracks for an event at or after
 * the test's start time with a given field value, and the assertions then read its log type, user
 * id and page id.
 */
package com.quarinex.component.statistic;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;
import com.quarinex.czjorg.ui.share.ShareActivity;

import account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticTrackerTest {

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
    }

    /** The event that the stub collector stored since the time, with the field's value. */
    private static JSONObject collected(long since, String field, String value) {
        for (Object o : JSON.parseObject(AppRun.stub("GET", "/stub/state")).getJSONArray("tracks")) {
            JSONObject e = (JSONObject) o;
            // fronttime is compared as a number, so events stored by earlier tests before since
            // are passed over. The first match wins, and null means none has arrived yet.
            if (Long.parseLong(e.getString("fronttime")) >= since && value.equals(e.getString(field))) return e;
        }
        return null;
    }

    @Test
    public void pageStartAndAShareClickAreUploadedToTheCollectorWhenThePageEnds() {
        long since = System.currentTimeMillis();
        LoginActivity host = AppRun.open(LoginActivity.class).get();
        AppServices.share(host, "课程", "好课推荐", "https://agent.example/chart/", "", 0);
        ActivityController<ShareActivity> share = AppRun.open(ShareActivity.class, AppRun.started());
        int[] buttons = {R.id.tv_share_one, R.id.tv_share_two, R.id.tv_share_three, R.id.tv_share_four};
        for (int id : buttons) {
            View b = share.get().findViewById(id);
            // The buttons are matched by tag rather than by id, so the click lands on whichever of
            // the four carries tag 3.
            if (Integer.valueOf(3).equals(b.getTag())) b.performClick();
        }
        share.pause();
        AppRun.until(() -> collected(since, "clickid", "20214") != null);
        JSONObject start = collected(since, "viewid", "10014");
        assertEquals("10000", start.getString("logtype"));
        assertEquals(AccountManager.getInstance().getAccount().getBid(), start.getString("userid"));
        JSONObject click = collected(since, "clickid", "20214");
        assertEquals("20000", click.getString("logtype"));
        assertEquals("10014", click.getString("viewid"));
        assertTrue(ShadowLog.getLogsForTag("AnalyticsAgent").stream().anyMatch(l -> l.msg.startsWith("page 10014 ")));
    }
}
