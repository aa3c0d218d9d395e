/*
 * Drives the customer list to its last page against the reset backend. After login, the customer
 * screen shows 8 rows and no footer. Two quick scrolls reach the footer while the next page is
 * still loading. The footer then changes to its final text and a ninth row appears. footer() reads
 * whatever view sits at the adapter's last position, and layout() forces the measure and layout
 * passes that scrollBy needs before it has children to move.
 */
package footer;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.usermanager.activity.UserManagerActivity;
import com.quarinex.czjorg.widget.EmptyViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreFooterViewTest {

    /**
     * Yields "none" when the last position isn't laid out (findViewByPosition gives null) or isn't
     * a LoadMoreFooterView. Otherwise it yields child 1's text, plus " spinning" when child 0 is
     * shown.
     */
    private static String footer(RecyclerView list) {
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        if (!(last instanceof LoadMoreFooterView)) return "none";
        LoadMoreFooterView footer = (LoadMoreFooterView) last;
        return ((TextView) footer.getChildAt(1)).getText() + (footer.getChildAt(0).isShown() ? " spinning" : "");
    }

    /**
     * Measures and lays the list out again at its current size, so rows bound after a scroll or a
     * data change become children before the next scroll or read.
     */
    private static void layout(RecyclerView list) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void scrolledToTheEndTheCustomerListLoadsMoreThenSaysThereIsNoMore() {
        AppRun.resetBackend();
        AppRun.login();
        UserManagerActivity customers = AppRun.open(UserManagerActivity.class).get();
        EmptyViewLayout empty = customers.findViewById(R.id.empty_view);
        AppRun.until(() -> empty.getCurrentState() == EmptyViewLayout.STATE_CONTENT);
        RecyclerView list = customers.findViewById(R.id.recycler);
        assertEquals(8, list.getAdapter().getItemCount());
        // The footer isn't at the last position before any scroll, so the read gives "none".
        assertEquals("none", footer(list));

        layout(list);
        list.scrollBy(0, 5000);
        layout(list);
        list.scrollBy(0, 5000); // down to the footer, at once, before the looper can hand over the server's answer
        assertEquals("正在加载... spinning", footer(list)); // the footer shows while the next page loads
        AppRun.until(() -> footer(list).equals("没有更多了"));
        // 8 + 1: the second page brought a single row, and after it the footer reports there is
        // nothing more.
        assertEquals(9, list.getAdapter().getItemCount());
        assertTrue(((SwipeRefreshLayout) customers.findViewById(R.id.refresh)).isEnabled());
    }
}
