/*
 * Checks the message screen end to end against the reset backend. Home first shows 5 unread, and
 * its message icon starts MessageActivity. In the "all" tab, tapping three unread messages hides
 * each row's status mark and starts the order, comment or customer screen with the matching
 * extras. The test then empties the adapter with the footer on. After closing the message screen
 * and resuming home, it expects the unread count to drop to 2.
 */
package ui.message;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.comment.activity.CommentDetailActivity;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.message.activity.MessageActivity;
import com.quarinex.czjorg.ui.message.fragment.MessageFragment;
import com.quarinex.czjorg.ui.order.activity.OrderDetailActivity;
import com.quarinex.czjorg.ui.usermanager.activity.UserManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import model.message.Message;
import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    /** Taps the row of that message in the "all" tab; returns the screen that the tap opened. */
    private static Intent tap(RecyclerView list, String id) {
        // Matches each data row's Message id by adapter position. The row must already be laid
        // out, or findViewHolderForAdapterPosition returns null and the next step throws.
        FooterRecyclerAdapter<?> rows = (FooterRecyclerAdapter<?>) list.getAdapter();
        for (int i = 0; i < rows.getCounts(); i++) {
            if (((Message) rows.getItem(i)).getId().equals(id)) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                row.performClick();
                // The status view turns GONE right after the click, before any reload, so the read
                // mark is dropped at once.
                assertEquals(View.GONE, row.findViewById(R.id.status).getVisibility());
                // started() consumes the next started intent, so each tap's intent is taken before
                // the next tap; a tap that starts nothing fails here.
                return AppRun.started();
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void tappingAnUnreadMessageMarksItReadAndOpensItsOrderCommentOrCustomers() {
        AppRun.resetBackend();
        AppRun.login();
        ActivityController<HomeActivity> home = AppRun.open(HomeActivity.class);
        // Waits until the home badge shows the seed's 5 unread messages.
        AppRun.until(() -> "5".equals(AppRun.text(home.get(), R.id.message)));
        AppRun.click(home.get(), R.id.message_icon);
        Intent opened = AppRun.started();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<MessageActivity> screen = AppRun.open(MessageActivity.class, opened);
        MessageFragment all = null;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            // Only the fragment whose type argument is "0" is kept; if none matches, all stays
            // null and the next line throws.
            if ("0".equals(f.getArguments().getString("type"))) all = (MessageFragment) f;
        }
        RecyclerView list = all.getRecyclerView();
        // Waits until all ten messages are bound before tapping any of them.
        AppRun.until(() -> ((FooterRecyclerAdapter<?>) list.getAdapter()).getCounts() == 10);

        Intent order = tap(list, "M1001");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("V2024001", order.getStringExtra("vorder_id"));
        Intent comment = tap(list, "M1002");
        assertEquals(CommentDetailActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("C1001", comment.getStringExtra("comment_id"));
        assertFalse(comment.getBooleanExtra("reply", true));
        Intent customers = tap(list, "M1003");
        assertEquals(UserManagerActivity.class.getName(), customers.getComponent().getClassName());

        // Rebinding every row checks that the read state lives in the data and not only in the
        // tapped view: the first row still hides its status.
        list.getAdapter().notifyDataSetChanged();
        AppRun.idle(100);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status).getVisibility());
        FooterRecyclerAdapter<?> rows = (FooterRecyclerAdapter<?>) list.getAdapter();
        rows.clear();
        rows.showFooter(); // emptied with the footer on: its one row is the footer
        AppRun.idle(100);
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof FooterRecyclerAdapter.FooterViewHolder);
        screen.pause().stop().destroy();
        AppRun.idle(500);
        // Resuming home makes it read the count again: 5 unread minus the 3 just read leaves 2.
        home.pause().resume();
        AppRun.until(() -> "2".equals(AppRun.text(home.get(), R.id.message)));
    }
}
