/*
 * Drives the order list screen under Robolectric against a reset backend with a logged-in account.
 * Each test opens OrderActivity, waits for the first page of ten rows, and then exercises paging,
 * the status and class-type popup filters, or the date-range dialog. Rows are read directly from
 * the RecyclerView's FooterRecyclerAdapter. The total label, such as 共13单, is the signal that a
 * reload has answered. The date test changes the JVM default time zone, so the captured machine
 * zone is put back after every test.
 */
package com.quarinex.czjorg.ui.home.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.dialog.TimePickerDialog;
import com.quarinex.czjorg.ui.order.activity.OrderActivity;
import com.quarinex.czjorg.ui.order.activity.OrderDetailActivity;

import data.model.OrderItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
    /**
     * Captured when the test instance is built, before any test changes the default zone. tearDown
     * restores it, and the date test reads server times in it.
     */
    private final TimeZone machineZone = TimeZone.getDefault();
    private OrderActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
        activity = AppRun.open(OrderActivity.class).get();
        list = activity.findViewById(R.id.recycler);
        // Every test starts from the first page of ten rows, so the scrolling and filter counts
        // that follow build on that state.
        AppRun.until(() -> rows().size() == 10);
    }

    @After
    public void tearDown() {
        // Undoes the switch to GMT+8 made by the date test; without it, later tests in the same
        // JVM would see shifted days.
        TimeZone.setDefault(machineZone);
    }

    /**
     * Returns an empty list while no adapter is attached, so waits that poll rows().size() do not
     * throw before the first load.
     */
    @SuppressWarnings("unchecked")
    private List<OrderItem> rows() {
        return list.getAdapter() == null ? new ArrayList<OrderItem>()
                : ((FooterRecyclerAdapter<OrderItem>) list.getAdapter()).getDataList();
    }

    private String total() {
        return AppRun.text(activity, R.id.total);
    }

    /**
     * Opens the popup anchored at popupAnchor and checks the radio button at index in the latest
     * popup window. It then waits until the total label reads total, relying on the check alone to
     * start the reload.
     */
    private void pick(int popupAnchor, int index, String total) {
        AppRun.click(activity, popupAnchor);
        RadioGroup group = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.radioGroup);
        ((RadioButton) group.getChildAt(index)).setChecked(true);
        AppRun.until(() -> total.equals(total()));
    }

    @Test
    public void firstPageThenMoreByOffsetAndRowOpensDetail() {
        assertEquals("共13单", total());
        // Scrolling far past the end reaches the footer and loads the next page by offset: 10 rows
        // plus the remaining 3 give the 13 the total announced.
        list.scrollBy(0, 10000);
        AppRun.until(() -> rows().size() == 13);
        assertEquals("V2024013", rows().get(12).getVorder_id());

        // Returning to the top makes the first row's view holder exist again; the short idle lets
        // layout settle, because findViewHolderForAdapterPosition gives null for rows not laid
        // out.
        list.scrollToPosition(0);
        AppRun.idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row click starts OrderDetailActivity with that row's vorder_id as an extra.
        Intent detail = AppRun.started();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("V2024001", detail.getStringExtra("vorder_id"));
    }

    @Test
    public void eachFilterReloadsFromTheFirstPage() {
        // Loads the second page first, so the filter must replace all 13 rows rather than append
        // to them.
        list.scrollBy(0, 10000);
        AppRun.until(() -> rows().size() == 13);
        pick(R.id.status_sort, 1, "共4单");  // 未核销, after a load-more: the list is replaced
        assertEquals(4, rows().size());
        for (OrderItem o : rows()) assertEquals("1", o.getStatus());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Status code 1 is rendered in the row as the label 未核销.
        assertEquals("未核销", ((TextView) row.findViewById(R.id.status)).getText().toString());

        // The class-type popup at index 1 answers with two orders, each of class type 1.
        pick(R.id.order_layout, 1, "共2单");  // 班课
        for (OrderItem o : rows()) assertEquals("1", o.getClass_type());
        assertEquals(2, rows().size());
    }

    @Test
    public void dateRangeKeepsItsDaysAndNoLimitClearsIt() throws Exception {
        // the pickers' days are the device's days (GMT+8); the stub writes times in the machine's zone
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The gen_time strings are written in the machine zone, so this formatter yields the true
        // instant even after the default zone changes on the next line.
        serverTime.setTimeZone(machineZone);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Calendar day = Calendar.getInstance();
        // The tenth row's day, as seen in GMT+8, becomes both the start and the end of the range,
        // so the filter covers one device day.
        day.setTime(serverTime.parse(rows().get(9).getGen_time()));

        AppRun.click(activity, R.id.time_sort);
        TimePickerDialog dialog = AppRun.shown(activity, TimePickerDialog.class);
        for (int id : new int[]{R.id.start, R.id.end}) {
            ((DatePicker) dialog.getView().findViewById(id)).updateDate(day.get(Calendar.YEAR),
                    day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        dialog.getView().findViewById(R.id.sure).performClick();
        // A one-day range must return fewer than the ten first-page rows; a non-empty total shows
        // the reload has answered.
        AppRun.until(() -> !total().isEmpty() && rows().size() < 10);
        assertTrue(rows().size() >= 1);
        for (OrderItem o : rows()) {
            Calendar c = Calendar.getInstance();
            c.setTime(serverTime.parse(o.getGen_time()));
            // Every returned order must fall on the same day of year in GMT+8 as the chosen day;
            // the year itself is not compared.
            assertEquals(day.get(Calendar.DAY_OF_YEAR), c.get(Calendar.DAY_OF_YEAR));
        }

        AppRun.click(activity, R.id.time_sort);
        // No-limit clears the range: the total returns to all 13 orders and the time label goes
        // back to its default string.
        dialog.getView().findViewById(R.id.no_limit).performClick();
        AppRun.until(() -> "共13单".equals(total()));
        assertEquals(AppRun.text(activity, R.id.time_txt), activity.getString(R.string.time));
    }
}
