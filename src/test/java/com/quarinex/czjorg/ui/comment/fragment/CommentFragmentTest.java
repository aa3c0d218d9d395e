/*
 * Robolectric tests of a comment tab fragment inside the comment list screen, run on the seeded
 * eight comments of the first organisation. They cover how rows bind, load more ending with its
 * footer, pull-to-refresh, the intents that taps start, and how a ReplyEvent marks rows. Fragments
 * are looked up by the tag a FragmentPagerAdapter gives its pages. Rows are read from the
 * FooterRecyclerAdapter, and `row` scrolls a position into view before reading it. setUp waits
 * until tab 0 holds all eight rows, so each test starts from a full first page.
 */
package com.quarinex.czjorg.ui.comment.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.comment.api.CommentApi;
import app.comment.model.CommentDetail;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.base.ImagePreviewActivity;
import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.event.ReplyEvent;
import com.quarinex.czjorg.ui.comment.activity.CommentDetailActivity;
import com.quarinex.czjorg.ui.comment.activity.CommentListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {
    /** Tab "all", newest first, as the seed holds them for the first organisation. */
    private static final String ALL = "C1001 C1002 C1003 C1004 C1005 C1006 C1007 C1008";
    /**
     * Set fresh in setUp for each test; every helper below reads its tabs from this screen.
     */
    private CommentListActivity activity;

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
        activity = AppRun.open(CommentListActivity.class).get();
        // The tests after this point index rows 0 to 7, so they need the first page fully bound.
        AppRun.until(() -> rows(0).size() == 8);
    }

    /**
     * The tag is the one a FragmentPagerAdapter gives page `index`, for example
     * "android:switcher:<pager id>:1" for tab 1. The lookup returns null until the pager has
     * created that page.
     */
    public static CommentFragment tab(CommentListActivity activity, int index) {
        return (CommentFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
    }

    @SuppressWarnings("unchecked")
    private FooterRecyclerAdapter<CommentDetail> adapter(int tab) {
        return (FooterRecyclerAdapter<CommentDetail>) tab(activity, tab).getRecyclerView().getAdapter();
    }

    private List<CommentDetail> rows(int tab) {
        // Returns an empty list while the fragment or its adapter is not there yet. This lets the
        // waits poll, for example until the size is 4, without a null dereference.
        return tab(activity, tab) == null || adapter(tab) == null ? new ArrayList<CommentDetail>() : adapter(tab).getDataList();
    }

    private String ids() {
        // Joins tab 0's ids in adapter order with single spaces, in the same form as ALL, so
        // order, loss and duplicates all show in one string compare.
        StringBuilder ids = new StringBuilder();
        for (CommentDetail c : rows(0)) ids.append(' ').append(c.getId());
        return ids.toString().trim();
    }

    private View row(int position) {
        RecyclerView list = tab(activity, 0).getRecyclerView();
        // findViewHolderForAdapterPosition returns null for positions that are not laid out. The
        // scroll and the short idle let the row bind first.
        list.scrollToPosition(position);
        AppRun.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_view);
    }

    private String footerText() {
        RecyclerView list = tab(activity, 0).getRecyclerView();
        // Position 8 comes right after the eight rows, so it is the footer. Null comes back while
        // the footer is not yet bound, which keeps the wait polling.
        list.scrollToPosition(8);
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(8);
        return footer == null ? null : ((TextView) ((ViewGroup) footer.itemView).getChildAt(1)).getText().toString();
    }

    /** Stores a merchant reply through the app's own call, as the detail screen sends it. */
    public static void replyOnServer(String commentId, String content) {
        // A one-element array, because the callback cannot assign to a local variable. It turns
        // true only when the server reports success.
        final boolean[] done = {false};
        new CommentApi().replyComment(commentId, content, new SimpleRequestCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                done[0] = response.isSuccess();
            }
        });
        AppRun.until(() -> done[0]);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageShowsRowsThenLoadMoreEndsAndRefreshReloads() {
        assertEquals(ALL, ids());
        // Row 0 (C1001) has three images and a merchant reply. Row 1 has no reply, so its reply
        // block is gone, and row 2 has no images, so its image grid is gone.
        View replied = row(0);
        assertEquals("乐乐妈妈", text(replied, R.id.userName));
        assertFalse(text(replied, R.id.time).isEmpty());
        assertEquals(3, ((ViewGroup) replied.findViewById(R.id.nineView)).getChildCount());
        assertEquals("老师很有耐心，孩子每周都盼着来上钢琴课！", text(replied, R.id.comment_content));
        assertEquals("已回复", text(replied, R.id.revert));
        assertEquals("感谢乐乐妈妈的认可，我们会继续努力！", text(replied, R.id.reply_content));
        assertEquals(View.GONE, row(2).findViewById(R.id.nineView).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.org_reply).getVisibility());

        // Scrolling far past the end triggers load more. The count of 9 is the 8 rows plus the
        // footer. The unchanged ids show that the final, empty page adds nothing.
        tab(activity, 0).getRecyclerView().scrollBy(0, 100000);
        AppRun.until(() -> adapter(0).getItemCount() == 9 && "没有更多了".equals(footerText()));
        assertEquals(ALL, ids());

        // The reply is stored on the server first, so only the refresh can bring it into row 1
        // (C1002).
        replyOnServer("C1002", "欢迎再来");
        tab(activity, 0).onRefresh();
        AppRun.until(() -> rows(0).get(1).isHave_revert());
        assertEquals(8, rows(0).size());
        assertEquals("欢迎再来", rows(0).get(1).getRever_content());
    }

    @Test
    public void tapsOpenTheDetailTheReplyBoxOrTheImagePreview() {
        // A plain tap on a row opens the detail screen with reply false. The reply label on row 1
        // opens it with reply true.
        row(0).performClick();
        Intent detail = AppRun.started();
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C1001", detail.getStringExtra("comment_id"));
        assertFalse(detail.getBooleanExtra("reply", true));

        row(1).findViewById(R.id.revert).performClick();
        Intent reply = AppRun.started();
        assertEquals("C1002", reply.getStringExtra("comment_id"));
        assertTrue(reply.getBooleanExtra("reply", false));

        ((ViewGroup) row(0).findViewById(R.id.nineView)).getChildAt(2).performClick();
        Intent preview = AppRun.started();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The third image of row 0 opens the preview at index 2, together with that row's whole
        // image list.
        assertEquals(2, preview.getIntExtra("preview_index", -1));
        assertEquals(rows(0).get(0).getImage_urls(), preview.getStringArrayListExtra("preview_images"));
    }

    @Test
    public void loadMoreAsksFromTheItemCountAndRefreshFromTheStart() {
        // Three removals at index 5 leave 5 rows. Load more then asks for rows from offset 5 and
        // gets C1006 to C1008 back, which restores exactly ALL.
        for (int i = 0; i < 3; i++) adapter(0).removeItem(5);
        tab(activity, 0).onLoadMore();
        AppRun.until(() -> rows(0).size() == 8);
        assertEquals(ALL, ids());

        // With 7 rows left, a refresh loads again from the start and replaces the list, rather
        // than appending after 7.
        adapter(0).removeItem(0);
        tab(activity, 0).onRefresh();
        AppRun.until(() -> rows(0).size() == 8);
        assertEquals(ALL, ids());
    }

    @Test
    public void replyEventMarksOnlyTheRowOpenedForThatComment() {
        // Tab 1 holds 4 of the comments. Its page is created lazily, so the test waits for it.
        AppRun.until(() -> rows(1).size() == 4);
        // Each fragment here is given a row to act on: tab 0 through the reply label on its row 1
        // (C1002), tab 1 through onCommentAction on its row 2.
        row(1).findViewById(R.id.revert).performClick();
        tab(activity, 1).onCommentAction(rows(1).get(2), false, 2);

        // An event for C1002 marks only tab 0's row 1 and leaves tab 1's rows 1 and 2 unchanged.
        EventBusHelper.post(new ReplyEvent(0, "C1002", "谢谢"));
        AppRun.idle(100);
        assertTrue(rows(0).get(1).isHave_revert());
        assertEquals("已回复", text(row(1), R.id.revert));
        assertEquals("谢谢", text(row(1), R.id.reply_content));
        assertFalse(rows(1).get(2).isHave_revert());
        assertFalse(rows(1).get(1).isHave_revert());

        // An event for C1006 marks tab 1's row 2, yet not tab 0's row 5, which is C1006 in ALL. So
        // a reply reaches only the row its fragment acted on, matched by comment id.
        EventBusHelper.post(new ReplyEvent(0, "C1006", "x"));
        AppRun.idle(100);
        assertFalse(rows(0).get(5).isHave_revert());
        assertTrue(rows(1).get(2).isHave_revert());
    }
}
