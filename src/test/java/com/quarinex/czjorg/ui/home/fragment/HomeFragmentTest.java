/*
 * Robolectric tests for the home tab's dashboard fragment. setUp opens HomeActivity, takes the
 * HomeFragment on screen and waits until the visitor count is filled, so every test starts from
 * loaded data. The view, text and clickStarts helpers read or tap views inside the fragment's own
 * view. The tests cover the period radio buttons and their figures, the error empty view after a
 * failed refresh, the header colour change on scroll, the unread badge, and where each entry
 * leads.
 */
package com.quarinex.czjorg.ui.home.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinex.component.router.WebParams.WebKeys;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.MessageApi;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.ui.comment.activity.CommentListActivity;
import com.quarinex.czjorg.ui.h5.SPH5Activity;
import com.quarinex.czjorg.ui.home.activity.FeedBackActivity;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.message.activity.MessageActivity;
import com.quarinex.czjorg.ui.order.activity.OrderAutoUseActivity;
import com.quarinex.czjorg.widget.EmptyViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private HomeActivity home;
    private HomeFragment fragment;

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
        home = AppRun.open(HomeActivity.class).get();
        fragment = AppRun.shown(home, HomeFragment.class);
        // A non-empty visit_num marks the first load as done; every test relies on this.
        AppRun.until(() -> text(R.id.visit_num).length() > 0);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Clears earlier starts first, so the returned intent is the one this click caused and not one
     * left by setup or a previous click.
     */
    private Intent clickStarts(View v) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        v.performClick();
        return AppRun.started();
    }

    /**
     * Joins the eight figure views with single spaces, each value followed by its rate, for
     * visits, turnover, orders and comments. It then checks that all four period labels show the
     * tag string.
     */
    private void assertFigures(int tag, String figures) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.visit_num, R.id.visit_dv, R.id.turnover, R.id.turnover_dv, R.id.order_num,
                R.id.order_dv, R.id.comment_num, R.id.comment_dv}) {
            shown.append(shown.length() > 0 ? " " : "").append(text(id));
        }
        assertEquals(figures, shown.toString());
        for (int id : new int[]{R.id.visit_tag, R.id.turnover_tag, R.id.order_tag, R.id.comment_tag}) {
            assertEquals(home.getString(tag), text(id));
        }
    }

    @Test
    public void periodRadioShowsEachPeriodsFiguresAndRatesWithCommentCountsAndActivityCards() {
        // The default period shows R.string.jzt. Yesterday and last week each change every figure
        // and all four labels together.
        assertFigures(R.string.jzt, "120 +25.00% 5080.00 +1280.43% 2 +0.00% 1 -50.00%");
        view(R.id.yestday_rb).performClick();
        assertFigures(R.string.jqt, "96 -32.87% 368.00 -58.18% 2 +100.00% 2 --");
        view(R.id.last_week_rb).performClick();
        // the comment slot shows the comment rate (+200.00%), not the recommend rate (--)
        assertFigures(R.string.j7tq, "755 +28.40% 9408.00 +136.50% 9 +125.00% 6 +200.00%");
        // Last week's good, middle and bad comment counts.
        assertEquals("4 2 2", text(R.id.good_comment) + " " + text(R.id.middle_comment) + " " + text(R.id.bad_comment));

        // Two activity cards are built, and the second opens the link with id A2 in the H5 screen.
        ViewGroup cards = (ViewGroup) view(R.id.activity_info);
        assertEquals(2, cards.getChildCount());
        Intent h5 = clickStarts(cards.getChildAt(1));
        assertEquals(SPH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://agent.example/?cmd=activity&id=A2", h5.getStringExtra(WebKeys.KEY_WEB_URL));
    }

    @Test
    public void aFailedRefreshShowsTheEmptyViewWhoseTapReloads() {
        EmptyViewLayout empty = (EmptyViewLayout) view(R.id.empty_view);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view(R.id.refresh);
        System.setProperty("http.proxyHost", "localhost"); // no proxy answers there: the request fails
        System.setProperty("http.proxyPort", "9");
        try {
            // Sets refreshing by hand as a pull would, then calls onRefresh directly. The failure
            // must both stop the spinner and put the empty view in STATE_ERROR.
            refresh.setRefreshing(true);
            fragment.onRefresh();
            AppRun.until(() -> empty.getCurrentState() == EmptyViewLayout.STATE_ERROR);
            assertFalse(refresh.isRefreshing());
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            // Cleared in finally, so a failed assertion cannot leave later requests, in this test
            // or others, pointed at the dead proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // With the proxy removed, tapping the empty view reloads; success sets STATE_CONTENT and
        // hides the view.
        empty.performClick();
        AppRun.until(() -> empty.getCurrentState() == EmptyViewLayout.STATE_CONTENT);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void headerTurnsWhiteWithADarkTitleOnceScrolledPastHalfItsHeight() {
        int white = home.getResources().getColor(R.color.white);
        TextView title = (TextView) view(R.id.title);
        // Scrolling down 2000 px turns the title to text_color_1 on a white bar; scrolling back to
        // 0 restores a white title on main_green.
        view(R.id.observablescrollView).scrollTo(0, 2000);
        assertEquals(home.getResources().getColor(R.color.text_color_1), title.getCurrentTextColor());
        assertEquals(white, ((ColorDrawable) view(R.id.top_view).getBackground()).getColor());
        view(R.id.observablescrollView).scrollTo(0, 0);
        assertEquals(white, title.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.main_green), ((ColorDrawable) view(R.id.top_view).getBackground()).getColor());
    }

    /**
     * Posts type 2 pushes for bid 10001, then leaves the home tab and comes back, so the badge is
     * checked as the tab is shown again.
     */
    private void showHomeTabAfterPushes(int pushes) {
        for (int i = 0; i < pushes; i++) AppRun.stub("POST", "/stub/push?bid=10001&type=2&title=order&content=new");
        AppRun.click(home, R.id.ll_tab_layout_2);
        AppRun.click(home, R.id.ll_tab_layout_0);
    }

    @Test
    public void badgeShowsTheUnreadCountAsANumberNinePlusPastNineAndHidesAtZeroEachTimeTheTabShows() {
        View badge = view(R.id.message);
        // The logged-in account starts with five unread messages.
        AppRun.until(() -> badge.getVisibility() == View.VISIBLE && text(R.id.message).equals("5"));
        final int[] read = {0};
        // Fetches the detail of each of the five messages; read counts the successes, and the wait
        // lets all five finish before the tab is shown again, after which the badge must be
        // hidden.
        for (String mid : new String[]{"M1001", "M1002", "M1003", "M1007", "M1010"}) {
            new MessageApi().getMessageDetail(mid, new SimpleRequestCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse response) {
                    read[0]++;
                }
            });
        }
        AppRun.until(() -> read[0] == 5);
        showHomeTabAfterPushes(0);
        AppRun.until(() -> badge.getVisibility() == View.GONE);
        // Nine pushes show "9"; one more, ten unread in all, shows "9+".
        showHomeTabAfterPushes(9);
        AppRun.until(() -> badge.getVisibility() == View.VISIBLE && text(R.id.message).equals("9"));
        showHomeTabAfterPushes(1);
        AppRun.until(() -> text(R.id.message).equals("9+"));
    }

    @Test
    public void entriesOpenTheirScreensLinksOrTheOtherApp() {
        // Pairs of a view id and its target. A class means that activity must start. A string is
        // the suffix added to the chart link opened in the H5 screen; an empty suffix means the
        // bare link.
        Object[] opens = {R.id.camera_icon, OrderAutoUseActivity.class, R.id.home_autouse, OrderAutoUseActivity.class,
                R.id.message_icon, MessageActivity.class, R.id.see_comment_detail, CommentListActivity.class,
                R.id.tab4, CommentListActivity.class, R.id.home_data, FeedBackActivity.class,
                R.id.good_layout, CommentListActivity.class, R.id.middle_layout, CommentListActivity.class,
                R.id.bad_layout, CommentListActivity.class, R.id.tab1, "?tab=0", R.id.tab2, "?tab=1",
                R.id.tab3, "?tab=2", R.id.see_detail, ""};
        for (int i = 0; i < opens.length; i += 2) {
            Intent started = clickStarts(view((Integer) opens[i]));
            if (opens[i + 1] instanceof String) {
                assertEquals(SPH5Activity.class.getName(), started.getComponent().getClassName());
                assertEquals("https://agent.example/chart/" + opens[i + 1], started.getStringExtra(WebKeys.KEY_WEB_URL));
            } else {
                assertEquals(((Class<?>) opens[i + 1]).getName(), started.getComponent().getClassName());
            }
            // The pairs at i = 12, 14 and 16 are the good, middle and bad layouts, and i / 2 - 5
            // maps them to 1, 2 and 3; for example 14 / 2 - 5 = 2.
            if (i >= 12 && i <= 16) assertEquals(i / 2 - 5, started.getIntExtra("index", 0)); // good 1, middle 2, bad 3
        }

        // Without the other app installed, preview only toasts. After addPackage, both preview and
        // the star entry start that app's router activity with the course-list link as data.
        view(R.id.home_preview).performClick();
        assertEquals("请到应用市场下载示例应用!", AppRun.toast());
        shadowOf(home.getPackageManager()).addPackage("com.quarinex.sp");
        String courses = "https://agent.example/?cmd=spSchoolCourseList&object_id=10001&skuType=2"; // also the org's qrcode_url
        assertEquals("商品预览", ((TextView) view(R.id.home_star_autouse)).getText().toString()); // what it opens
        for (int id : new int[]{R.id.home_preview, R.id.home_star_autouse}) {
            Intent started = clickStarts(view(id));
            assertEquals(new ComponentName("com.quarinex.sp", "com.quarinex.sp.base.SPRouterCenterActivity"), started.getComponent());
            assertEquals(courses, started.getDataString());
        }
    }
}
