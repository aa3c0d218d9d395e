/*
 * Tests the remark list and the add-remark screen. The first test opens the customer list, goes to
 * one customer's remarks, adds a remark, and expects both the remark list and the customer's row
 * to show it first. The second test loads remarks by order number and then opens a customer that
 * has none, waiting for the empty view. Every controller opened through the open helper is
 * recorded so tearDown can destroy it. Assertions read the adapter's data list, so counts do not
 * depend on which rows are laid out.
 */
package com.quarinex.czjorg.ui.usermanager.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.widget.EmptyViewLayout;

import model.customer.Remark;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemarkActivityTest {
    /**
     * Holds every controller opened through open(), including both remark lists of the second
     * test, so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();  // leaves the EventBus
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = AppRun.open(type, intent);
        opened.add(c);
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private static List<Remark> remarks(RemarkActivity a) {
        RecyclerView list = a.findViewById(R.id.recycler);
        return ((FooterRecyclerAdapter<Remark>) list.getAdapter()).getDataList();
    }

    @Test
    public void addingARemarkRefreshesTheListAndTheCustomerRow() {
        UserManagerActivity users = open(UserManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserManagerActivity.class));
        RecyclerView rows = users.findViewById(R.id.recycler);
        AppRun.until(() -> UserManagerActivityTest.rows(rows).size() == 8);
        // The cell helper scrolls row 2 (P103) into view and idles, so its view holder exists
        // before the button click; the returned text is not needed.
        UserManagerActivityTest.cell(rows, 2, R.id.remark);  // P103
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.remark_btn).performClick();
        RemarkActivity list = open(RemarkActivity.class, AppRun.started());
        AppRun.until(() -> remarks(list).size() == 1);
        assertEquals("电话已联系，约周六试听", remarks(list).get(0).getRemark());

        ArrayList<View> action = new ArrayList<>();
        // The add action is found by its visible text inside the title bar, not by id.
        list.findViewById(R.id.title_bar).findViewsWithText(action, "添加备注", View.FIND_VIEWS_WITH_TEXT);
        action.get(0).performClick();
        Intent started = AppRun.started();
        assertEquals("P103", started.getStringExtra("user_id"));
        AddRemarkActivity add = open(AddRemarkActivity.class, started);
        EditText edit = add.findViewById(R.id.edit);
        assertFalse(add.findViewById(R.id.save).isEnabled());
        // Typing and then clearing the text checks that save turns off again when the field
        // becomes empty, not just that it starts off.
        edit.setText("x");
        edit.setText("");
        assertFalse(add.findViewById(R.id.save).isEnabled());
        edit.setText("周日已到店");
        // The counter shows the number of characters typed: five here.
        assertEquals("5", AppRun.text(add, R.id.remark_num));
        assertTrue(add.findViewById(R.id.save).isEnabled());
        AppRun.click(add, R.id.save);
        assertEquals("添加备注成功", AppRun.toast());
        // Waits for both the editor to finish and the list to reload with two remarks; the new
        // remark must come first.
        AppRun.until(() -> add.isFinishing() && remarks(list).size() == 2);
        assertEquals("周日已到店", remarks(list).get(0).getRemark());
        // The customer row in the list also switches to the newest remark.
        assertEquals("周日已到店", UserManagerActivityTest.cell(rows, 2, R.id.remark));
    }

    @Test
    public void anOrdersRemarksAndAnEmptyList() {
        Intent order = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class)
                .putExtras(RemarkActivity.buildArguments("", "V2024004"));
        RemarkActivity list = open(RemarkActivity.class, order);
        AppRun.until(() -> remarks(list).size() == 1);
        View row = ((RecyclerView) list.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("家长申请退款，已电话确认原因", ((TextView) row.findViewById(R.id.detail)).getText().toString());
        // The time cell must be formatted as year-month-day hour:minute, for example 2024-01-05
        // 09:30.
        assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        Intent none = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class)
                .putExtras(RemarkActivity.buildArguments("P104", ""));
        RemarkActivity empty = open(RemarkActivity.class, none);
        // Customer P104 has no remarks, so the test waits until the empty view reaches state 2.
        AppRun.until(() -> ((EmptyViewLayout) empty.findViewById(R.id.empty_view)).getCurrentState() == 2);
    }
}
