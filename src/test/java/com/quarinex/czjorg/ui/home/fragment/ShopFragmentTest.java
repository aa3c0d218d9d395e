/*
 * Checks the shop tab of the home screen: after login its grid holds eleven entries, and each must
 * start the right screen, external entry point or web page. The first entry is clicked before the
 * companion package exists in Robolectric's package manager, proving it only toasts and starts
 * nothing. The package and the camera permission are then added so all eleven entries can be
 * walked. Expected targets are kept in one flat array of pairs, a target followed by a URL or an
 * empty string.
 */
package com.quarinex.czjorg.ui.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;

import com.quarinex.component.router.WebParams.WebKeys;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.scan.activity.CaptureActivity;
import com.quarinex.czjorg.ui.comment.activity.CommentListActivity;
import com.quarinex.czjorg.ui.h5.SPH5Activity;
import com.quarinex.czjorg.ui.home.activity.FeedBackActivity;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.message.activity.MessageActivity;
import com.quarinex.czjorg.ui.order.activity.OrderActivity;
import com.quarinex.czjorg.ui.order.activity.OrderAutoUseActivity;
import com.quarinex.czjorg.ui.usermanager.activity.UserManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Test
    public void elevenItemsOpenTheirScreensLinksOrTheOtherApp() {
        AppRun.resetBackend();
        AppRun.login();
        HomeActivity home = AppRun.open(HomeActivity.class).get();
        AppRun.click(home, R.id.ll_tab_layout_2);
        // The grid lives inside the ShopFragment that is shown after switching to the second tab.
        GridView grid = (GridView) AppRun.shown(home, ShopFragment.class).getView().findViewById(R.id.gridview);
        assertEquals(11, grid.getAdapter().getCount());
        // Drops activities started while opening home, so the null check below sees only what the
        // first click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        grid.performItemClick(null, 0, 0);
        assertEquals("请到应用市场下载成长加!", AppRun.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With the package installed, the first two entries hand off to the other app instead of
        // toasting; the granted camera permission lets the scan entry reach CaptureActivity.
        shadowOf(home.getPackageManager()).addPackage("com.quarinex.sp");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String sp = "com.quarinex.sp.base.SPRouterCenterActivity";
        String courses = "https://agent.example/?cmd=spSchoolCourseList&object_id=10001&skuType=2"; // also the org's qrcode_url
        // Even indexes hold the expected component, as a Class or a class-name string; odd indexes
        // hold the URL checked for SPH5Activity, or an empty string. Item i uses 2*i and 2*i+1, so
        // item 8 reads SPH5Activity with the second web URL.
        Object[] opens = {sp, courses, sp, courses, OrderActivity.class, "", UserManagerActivity.class, "",
                SPH5Activity.class, "https://agent.example/chart/", CommentListActivity.class, "", OrderAutoUseActivity.class, "",
                CaptureActivity.class, "", SPH5Activity.class, "https://m.example/academy/business?datasource=source2",
                FeedBackActivity.class, "", MessageActivity.class, ""};
        for (int i = 0; i < 11; i++) {
            grid.performItemClick(null, i, i);
            Intent started = AppRun.started();
            Object screen = opens[2 * i];
            assertEquals("item " + i, screen instanceof Class ? ((Class<?>) screen).getName() : screen,
                    started.getComponent().getClassName());
            // Items 0 and 1 both open the other app's router activity, with the course-list link
            // as the intent data.
            if (i < 2) assertEquals(courses, started.getDataString());
            if (screen == SPH5Activity.class) assertEquals(opens[2 * i + 1], started.getStringExtra(WebKeys.KEY_WEB_URL));
            // The scan screen must be started with the flag marking it as coming from auto-use.
            if (screen == CaptureActivity.class) assertEquals("true", started.getStringExtra("from_star_auto_use"));
        }
    }
}
