/*
 * Exercises the message screen and its four tabbed MessageFragment lists, each keyed by a type
 * argument from 0 to 3. tab finds a fragment by that argument, and rows reads its
 * FooterRecyclerAdapter. loaded waits until the empty-view layout has left its loading state and
 * the adapter holds the expected count. The tests cover per-tab filtering and paging by item
 * offset, the empty state and a lapsed session, and the banner shown while notifications are
 * disabled.
 */
package com.quarinex.czjorg.ui.message.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.dialog.SPConfirmDialog;
import com.quarinex.czjorg.ui.message.fragment.MessageFragment;
import com.quarinex.czjorg.widget.EmptyViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import model.message.Message;
import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Before
    public void setUp() {
        AppRun.resetBackend();
    }

    private static MessageFragment tab(MessageActivity screen, String type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their type argument, not by position; a missing tab fails
            // with an AssertionError naming the type.
            if (f instanceof MessageFragment && type.equals(f.getArguments().getString("type"))) return (MessageFragment) f;
        }
        throw new AssertionError("no tab " + type);
    }

    @SuppressWarnings("unchecked")
    private static FooterRecyclerAdapter<Message> rows(MessageFragment tab) {
        return (FooterRecyclerAdapter<Message>) tab.getRecyclerView().getAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Both conditions are needed, because a count alone could match too early; for example, zero
     * rows would match while an empty tab is still loading.
     */
    private static void loaded(MessageFragment tab, int count) {
        AppRun.until(() -> tab.getEmptyViewLayout().getCurrentState() != EmptyViewLayout.STATE_LOADING
                && rows(tab).getCounts() == count);
    }

    @Test
    public void fourTabsPageTheirTypeByItemOffsetAndShowEachRow() {
        AppRun.login();
        MessageActivity screen = AppRun.open(MessageActivity.class).get();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.table_layout);
        String[] titles = {"全部", "平台推荐", "订单", "评价"};
        // Expected first-page counts per type: the all tab fills a full page of ten, and the
        // others hold fewer.
        int[] seeded = {10, 3, 5, 3};
        for (int type = 0; type < 4; type++) {
            assertEquals(titles[type], tabs.getTabAt(type).getText().toString());
            MessageFragment tab = tab(screen, String.valueOf(type));
            loaded(tab, seeded[type]);
            // Tab 0 accepts any type, so it compares each message with itself; tabs 1 to 3 must
            // hold only their own type.
            for (Message m : rows(tab).getDataList()) assertEquals(type == 0 ? m.getType() : type, m.getType());
        }
        MessageFragment all = tab(screen, "0");
        // The first row of the all tab is a comment message, showing the comment icon and a
        // visible status marker.
        View row = all.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新评价提醒", text(row, R.id.title));
        assertEquals("乐乐妈妈给了您5星好评", text(row, R.id.subtitle));
        assertEquals("09:51", text(row, R.id.time));
        assertEquals(R.drawable.message_comment,
                shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.status).getVisibility());

        all.onLoadMore(); // from the item offset 10
        // The next page starts at item 10 and brings one more message, making 11.
        loaded(all, 11);
        assertEquals("M1011", rows(all).getItem(10).getId());
        all.onLoadMore();
        AppRun.until(() -> all.getSwipeRefreshLayout().isEnabled()); // answered: refresh is open again
        // A second load-more past the end adds nothing: 11 data rows plus the footer give an item
        // count of 12.
        assertEquals(11, rows(all).getCounts());
        assertEquals(12, rows(all).getItemCount()); // the "no more" footer stays
        // Refresh starts again from offset zero and replaces the list with ten rows, the first
        // being M1002.
        all.onRefresh();
        loaded(all, 10);
        assertEquals("M1002", rows(all).getItem(0).getId());
    }

    @Test
    public void aTabWithoutMessagesShowsTheEmptyStateAndALapsedSessionTheLogin() {
        // This account has no messages, so the all tab loads zero rows.
        AppRun.login("13800000003", "new2024");
        MessageActivity screen = AppRun.open(MessageActivity.class).get();
        MessageFragment all = tab(screen, "0");
        loaded(all, 0);
        EmptyViewLayout empty = all.getEmptyViewLayout();
        assertEquals(EmptyViewLayout.STATE_EMPTY, empty.getCurrentState());
        // The empty view's second child holds the no-data icon and then its text.
        ViewGroup message = (ViewGroup) empty.getChildAt(1);
        assertEquals(R.drawable.icon_nodata_message,
                shadowOf(((ImageView) message.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(screen.getString(R.string.no_data_message), ((TextView) message.getChildAt(1)).getText().toString());

        AppRun.resetBackend(); // the session lapses: the re-login prompt
        all.onRefresh();
        // The refresh fails on the lapsed session: a confirm dialog appears and the list switches
        // to its error state.
        AppRun.until(() -> AppRun.shown(screen, SPConfirmDialog.class) != null);
        assertEquals(EmptyViewLayout.STATE_ERROR, empty.getCurrentState());
    }

    @Test
    public void theBannerShowsWhileNotificationsAreOffAndOpensTheirSettings() {
        AppRun.login();
        ActivityController<MessageActivity> controller = AppRun.open(MessageActivity.class);
        MessageActivity screen = controller.get();
        View banner = screen.findViewById(R.id.open_layout);
        // Notifications are enabled by default, so the banner starts hidden.
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The banner only reflects the new setting after a pause and resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // close only hides the banner; open starts the system notification settings for this
        // package.
        AppRun.click(screen, R.id.close);
        assertEquals(View.GONE, banner.getVisibility());
        AppRun.click(screen, R.id.open);
        Intent settings = AppRun.started();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(screen.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
