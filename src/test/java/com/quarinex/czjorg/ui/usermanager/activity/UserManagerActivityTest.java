/*
 * Tests the customer list screen against the stub backend's eight seeded customers. It covers
 * their order and cell contents, paging by offset, pull-to-refresh, the status popup and
 * date-range filters, and the call button. setUp resets the backend, logs in, opens the list and
 * waits for all eight rows; tearDown destroys the screen. The static rows and cell helpers and the
 * seed order are shared with the status and remark tests in the same package. Waits use loaded(),
 * which treats the refresh layout being enabled and idle as the end of a load.
 */
package com.quarinex.czjorg.ui.usermanager.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.dialog.TimePickerDialog;

import model.customer.Customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import support.AppRun;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserManagerActivityTest {
    /**
     * The order in which the seeded customers come back; tests in the package use it to name a
     * customer by its row index.
     */
    static final String[] SEED_ORDER = {"P104", "P105", "P103", "P102", "P107", "P106", "P101", "P108"};
    private ActivityController<UserManagerActivity> controller;
    private UserManagerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
        controller = AppRun.open(UserManagerActivity.class);
        activity = controller.get();
        list = activity.findViewById(R.id.recycler);
        AppRun.until(() -> rows(list).size() == 8);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();  // leaves the EventBus
    }

    @SuppressWarnings("unchecked")
    static List<Customer> rows(RecyclerView list) {
        return list.getAdapter() == null ? new ArrayList<Customer>()
                : ((FooterRecyclerAdapter<Customer>) list.getAdapter()).getDataList();
    }

    /**
     * Scrolls the row into view and idles so it is bound and laid out. It returns null when the
     * view is not shown, which is how a missing remark or a hidden phone is checked.
     */
    static String cell(RecyclerView list, int row, int id) {
        list.scrollToPosition(row);
        AppRun.idle(50);
        View view = list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Customer c : rows(list)) ids.add(c.getId());
        return ids;
    }

    private boolean loaded() {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        return refresh.isEnabled() && !refresh.isRefreshing();
    }

    @Test
    public void rowsShowEachCustomerThenMoreByOffsetAndRefreshFromTheFirst() {
        assertEquals(asList(SEED_ORDER), ids());
        assertEquals("王女士", cell(list, 0, R.id.name));
        assertEquals("13911110005", cell(list, 0, R.id.phone));
        assertEquals("女;  5岁;  美术", cell(list, 0, R.id.detail));
        assertEquals("咨询：艺术季卡", cell(list, 0, R.id.order));
        assertEquals("平台推荐", cell(list, 0, R.id.source));
        // Row 0 has no remark, so the remark view is hidden and cell returns null.
        assertEquals(null, cell(list, 0, R.id.remark));
        assertEquals("电话已联系，约周六试听", cell(list, 2, R.id.remark));
        assertEquals("男;  9岁;  声乐", cell(list, 3, R.id.detail));
        String[] names = {"未联系", "未联系", "已联系", "已到访", "已联系", "已购买正价课", "已购买正价课", "已到访"};
        // The first argument is the failure message, so a wrong status names the customer's id.
        for (int i = 0; i < names.length; i++) assertEquals(SEED_ORDER[i], names[i], cell(list, i, R.id.status));

        cell(list, 0, R.id.name);  // from the top, scroll to the end: offset 8 gives nothing more
        list.scrollBy(0, 10000);
        // The item count reaches 9 while the data stays the same eight ids, so the extra item is
        // not a customer.
        AppRun.until(() -> loaded() && list.getAdapter().getItemCount() == 9);
        assertEquals(asList(SEED_ORDER), ids());

        rows(list).get(1).setName("");  // no name: the phone stands in its place
        list.getAdapter().notifyItemChanged(1);
        // With the name blank, the name cell shows the phone number and the phone cell is hidden.
        assertEquals("13911110010", cell(list, 1, R.id.name));
        assertEquals(null, cell(list, 1, R.id.phone));
        // A refresh reloads from the first page and replaces the locally edited object, so the
        // original name comes back.
        activity.onRefresh();
        AppRun.until(() -> loaded() && "周女士".equals(cell(list, 1, R.id.name)));
        assertEquals(asList(SEED_ORDER), ids());
    }

    /**
     * Opens the status popup and checks the option at the given index; picking an option must
     * close the popup.
     */
    private void pickStatus(int index) {
        AppRun.click(activity, R.id.status_sort);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RadioGroup group = popup.getContentView().findViewById(R.id.radioGroup);
        ((RadioButton) group.getChildAt(index)).setChecked(true);
        assertFalse(popup.isShowing());
    }

    /**
     * Sets the start date startDaysAgo days back and the end date to today, then confirms the
     * dialog.
     */
    private void pickDays(int startDaysAgo) {
        AppRun.click(activity, R.id.time_sort);
        TimePickerDialog dialog = AppRun.shown(activity, TimePickerDialog.class);
        for (int id : new int[]{R.id.start, R.id.end}) {  // the host's pickers open on 1970: set both
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, id == R.id.start ? -startDaysAgo : 0);
            ((DatePicker) dialog.getView().findViewById(id)).updateDate(day.get(Calendar.YEAR),
                    day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        dialog.getView().findViewById(R.id.sure).performClick();
    }

    @Test
    public void statusFilterAndDateRangeReloadFromTheFirstPage() {
        list.scrollBy(0, 10000);
        AppRun.until(() -> loaded() && list.getAdapter().getItemCount() == 9);
        pickStatus(4);  // 已购买正价课
        // Filtering reloads from the first page: the earlier scroll to the end leaves no trace,
        // and only the two customers with this status remain.
        AppRun.until(() -> loaded() && ids().equals(asList("P106", "P101")));
        assertEquals("已购买正价课", AppRun.text(activity, R.id.status_txt));

        pickDays(17);  // P106 came 15 days ago, P101 20
        AppRun.until(() -> loaded() && ids().equals(singletonList("P106")));
        // The label shows the chosen range as two slash-separated dates joined by a dash.
        assertTrue(AppRun.text(activity, R.id.time_txt).matches("\\d+/\\d+/\\d+-\\d+/\\d+/\\d+"));
        // P101 was left out by the date range; the remaining six also drop P108 (P108 has no date
        // shown here).
        pickStatus(0);  // 全部, still within the range: all but P101 and P108
        AppRun.until(() -> loaded() && ids().size() == 6 && !ids().contains("P101"));

        AppRun.click(activity, R.id.time_sort);
        // The no-limit button clears the range, so all eight customers come back and the label
        // returns to the default time string.
        AppRun.shown(activity, TimePickerDialog.class).getView().findViewById(R.id.no_limit).performClick();
        AppRun.until(() -> loaded() && ids().size() == 8);
        assertEquals(activity.getString(R.string.time), AppRun.text(activity, R.id.time_txt));
    }

    @Test
    public void callDialsTheCustomersPhone() {
        cell(list, 2, R.id.name);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.call_phone).performClick();
        Intent dial = AppRun.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries row 2's phone number as a tel: URI.
        assertEquals("tel:13911110004", dial.getDataString());
    }
}
