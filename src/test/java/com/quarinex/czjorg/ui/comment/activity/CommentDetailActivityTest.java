/*
 * Checks the comment detail screen against the stub backend. open starts the screen and waits
 * until its empty-view layout shows content, and starLevel reads the drawable level of one star in
 * the score row. The tests cover the fields shown for a comment, how sub-score names follow from
 * levels, and a refresh after a reply added on the server. They also cover replying from the list,
 * which must update both the detail screen and the list row it came from.
 */
package com.quarinex.czjorg.ui.comment.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import app.comment.model.CommentDetail;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.comment.fragment.CommentFragment;
import com.quarinex.czjorg.ui.comment.fragment.CommentFragmentTest;
import com.quarinex.czjorg.widget.EmptyViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
    }

    private static CommentDetailActivity open(Intent intent) {
        CommentDetailActivity detail = AppRun.open(CommentDetailActivity.class, intent).get();
        EmptyViewLayout empty = detail.findViewById(R.id.empty_view);
        // Waiting for STATE_CONTENT makes sure the comment has loaded before any text is read.
        AppRun.until(() -> empty.getCurrentState() == EmptyViewLayout.STATE_CONTENT);
        return detail;
    }

    private static CommentDetailActivity open(String commentId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtras(CommentDetailActivity.createArguments(commentId, false)));
    }

    private static int starLevel(CommentDetailActivity detail, int star) {
        ViewGroup stars = detail.findViewById(R.id.score);
        // Android drawable levels run from 0 to 10000. Here 10000 is a full star and 0 an empty
        // one, so C1002 fills the fourth star, index 3, and leaves the fifth empty.
        return ((ImageView) stars.getChildAt(star).findViewById(R.id.image_view)).getDrawable().getLevel();
    }

    @Test
    public void showsTheCommentAndPullToRefreshReloadsIt() {
        CommentDetailActivity detail = open("C1002");
        assertEquals("小雨爸爸", AppRun.text(detail, R.id.userName));
        assertFalse(AppRun.text(detail, R.id.time).isEmpty());
        assertEquals(10000, starLevel(detail, 3));
        assertEquals(0, starLevel(detail, 4));
        assertEquals("课程:好 环境:好 师资:好", AppRun.text(detail, R.id.other_score));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.nineView)).getChildCount());
        assertEquals("班课 体验", AppRun.text(detail, R.id.extend));
        assertEquals("赞(3)", AppRun.text(detail, R.id.good_times));
        assertEquals("评论(0)", AppRun.text(detail, R.id.comment_times));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_text).getVisibility());

        // Adds a reply on the stub through the list test's helper, so only a reload can show it.
        CommentFragmentTest.replyOnServer("C1002", "欢迎再来");
        detail.onRefresh();
        AppRun.until(() -> "评论(1)".equals(AppRun.text(detail, R.id.comment_times)));
        assertEquals(1, ((ListView) detail.findViewById(R.id.reply_list)).getAdapter().getCount());
        // With a reply present, the reply list has one row and the reply prompt is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.reply_text).getVisibility());
    }

    @Test
    public void scoreNamesAreLevelsCountedFromOne() {
        assertEquals("课程:很差 环境:差 师资:很差", AppRun.text(open("C1005"), R.id.other_score));
        assertEquals("课程:很好 环境:好 师资:很好", AppRun.text(open("C1001"), R.id.other_score));
    }

    @Test
    public void replyFromTheListIsCheckedStoredShownAndMarksItsRow() {
        CommentListActivity list = AppRun.open(CommentListActivity.class).get();
        CommentFragment all = CommentFragmentTest.tab(list, 0);
        AppRun.until(() -> all.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        // Clicks the reply control on the list's second row, adapter position 1, which must open
        // the detail screen with its reply box visible.
        all.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.revert).performClick();
        CommentDetailActivity detail = open(AppRun.started());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment).getVisibility());

        EditText box = detail.findViewById(R.id.edit);
        // Whitespace alone counts as empty and is refused with a toast.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入回复内容", AppRun.toast());
        box.setText("谢谢支持");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppRun.until(() -> "回复成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.comment).getVisibility());
        assertEquals("评论(1)", AppRun.text(detail, R.id.comment_times));
        // Opening C1002 afresh shows the reply was stored on the server, not only on this screen.
        assertEquals(View.GONE, open("C1002").findViewById(R.id.reply_text).getVisibility());

        @SuppressWarnings("unchecked")
        List<CommentDetail> rows = ((FooterRecyclerAdapter<CommentDetail>) all.getRecyclerView().getAdapter()).getDataList();
        // The row that was replied to is updated in place, while its neighbour at index 2 stays
        // without a reply.
        assertTrue(rows.get(1).isHave_revert());
        assertEquals("谢谢支持", rows.get(1).getRever_content());
        assertFalse(rows.get(2).isHave_revert());
    }
}
