/*
 * Robolectric tests of the comment list screen. Each test runs against a freshly reset backend
 * with a logged-in account. They check the summary scores and the four tabs for the seeded data.
 * They also check that a refused summary request shows the error empty view and that tapping it
 * reloads, and that app links hand over the tab index and detail extras as URL query text. The
 * `open` helper waits for the pager adapter before returning, and `tab` reads the selected page
 * from the same pager.
 */
package com.quarinex.czjorg.ui.comment.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import account.AccountManager;
import account.UserInfo;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.widget.EmptyViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.AppRun;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Before
    public void setUp() {
        // The reset runs before the login, so every test expects the same seeded figures: a 3.4
        // score based on 8 reviews.
        AppRun.resetBackend();
        AppRun.login();
    }

    /**
     * Returns only after the view pager has an adapter, so the index that `tab` reads is the one
     * the screen selects once its pages exist, not the pager's starting 0.
     */
    private static CommentListActivity open(Intent intent) {
        CommentListActivity list = AppRun.open(CommentListActivity.class, intent).get();
        AppRun.until(() -> ((ViewPager) list.findViewById(R.id.view_pager)).getAdapter() != null);
        return list;
    }

    private static int tab(CommentListActivity list) {
        return ((ViewPager) list.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void summaryThenFourTabsOpenOnTheIndexAsked() {
        // The index extra is an int here, and it is zero-based: 2 selects the third of the four
        // tabs, whose title is checked below.
        CommentListActivity list = open(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("index", 2));
        assertEquals("3.4", AppRun.text(list, R.id.score));
        assertEquals("基于8条评价", AppRun.text(list, R.id.base_score));
        assertEquals("3.4分", AppRun.text(list, R.id.course_text));
        assertEquals("3.5分", AppRun.text(list, R.id.teacher_text));
        assertEquals("3.8分", AppRun.text(list, R.id.envirment_text));
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(4, tabs.getTabCount());
        assertEquals("中评", tabs.getTabAt(2).getText().toString());
        assertEquals(2, tab(list));
    }

    @Test
    public void aRefusedSummaryShowsTheEmptyViewAndATapReloads() {
        // The real token is kept so it can be put back once the refused load has been seen.
        UserInfo account = AccountManager.getInstance().getAccount();
        String token = account.getToken();
        account.setToken("expired");
        // Opened without `open`, because this test waits on the empty view's state rather than on
        // the pager adapter.
        CommentListActivity list = AppRun.open(CommentListActivity.class).get();
        EmptyViewLayout empty = list.findViewById(R.id.empty_view);
        AppRun.until(() -> empty.getCurrentState() == EmptyViewLayout.STATE_ERROR);
        // While the summary has failed, the tab strip stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.tab_layout).getVisibility());

        // With the valid token restored, the tap on the empty view repeats the load. The content
        // state and the visible tabs show that the retry takes the whole summary path again.
        account.setToken(token);
        empty.performClick();
        AppRun.until(() -> empty.getCurrentState() == EmptyViewLayout.STATE_CONTENT);
        assertEquals("基于8条评价", AppRun.text(list, R.id.base_score));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void extrasHandedAsStringsByALinkAreRead() {
        CommentListActivity host = open(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class));
        // The link carries index=3 as query text, yet the started list selects page 3, so the
        // screen reads an index given as a string.
        AppServices.openUrl(host, "czj100://open?cmd=orgCommentList&index=3");
        assertEquals(3, tab(open(AppRun.started())));

        AppServices.openUrl(host, "czj100://open?cmd=orgCommentDetail&comment_id=C1003&reply=true");
        // comment_id and reply=true also arrive as strings. The detail screen still loads the
        // seeded comment's author and shows the reply box.
        CommentDetailActivity detail = AppRun.open(CommentDetailActivity.class, AppRun.started()).get();
        AppRun.until(() -> "李女士".equals(AppRun.text(detail, R.id.userName)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment).getVisibility());
    }
}
