/*
 * Tests the customer status editor, both opened directly and reached from the customer list. Each
 * test resets the stub backend and logs in. One test saves a status through the list: it checks
 * the record the stub stored, then feeds the editor's result back to the list and checks the row.
 * The other test checks which choices are enabled for a given current status and that the amount
 * is required. Helpers read the four radio buttons as a bit string and look up a customer in the
 * stub's state.
 */
package com.quarinex.czjorg.ui.usermanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quarinex.czjorg.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyStatusActivityTest {

    /**
     * Only the test that opens the list sets this; it stays null otherwise, so tearDown skips it.
     */
    private ActivityController<UserManagerActivity> controller;

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();  // leaves the EventBus
    }

    /**
     * Builds the intent from the editor's own argument bundle, with a status code and a customer
     * id.
     */
    private static ModifyStatusActivity open(String status, String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyStatusActivity.class)
                .putExtras(ModifyStatusActivity.buildArguments(status, userId));
        return AppRun.open(ModifyStatusActivity.class, intent).get();
    }

    /**
     * Gives one character per button, in rb1 to rb4 order, '1' when enabled; for example "0011"
     * means only rb3 and rb4 can be chosen.
     */
    private static String enabled(Activity a) {
        String on = "";
        for (int id : new int[]{R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4}) on += a.findViewById(id).isEnabled() ? "1" : "0";
        return on;
    }

    /**
     * Reads the stub's whole state and scans its customers by id; an id that is not there fails
     * the test with that id as the message.
     */
    private static JSONObject customer(String id) throws Exception {
        JSONArray all = new JSONObject(AppRun.stub("GET", "/stub/state")).getJSONArray("customers");
        for (int i = 0; i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).getString("id"))) return all.getJSONObject(i);
        }
        throw new AssertionError(id);
    }

    @Test
    public void boughtSendsTheAmountInFenAndTheRowShowsTheNewStatus() throws Exception {
        controller = AppRun.open(UserManagerActivity.class);
        UserManagerActivity users = controller.get();
        RecyclerView list = users.findViewById(R.id.recycler);
        // The list loads asynchronously; 8 is the number of customers the stub seeds.
        AppRun.until(() -> UserManagerActivityTest.rows(list).size() == 8);
        assertEquals("未联系", UserManagerActivityTest.cell(list, 0, R.id.status));  // P104
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.modify_btn).performClick();
        Intent started = AppRun.started();
        // Row 0 is P104, so its edit button must pass that id.
        assertEquals("P104", started.getStringExtra("user_id"));

        ModifyStatusActivity modify = AppRun.open(ModifyStatusActivity.class, started).get();
        ((RadioButton) modify.findViewById(R.id.rb4)).setChecked(true);
        assertEquals(View.VISIBLE, modify.findViewById(R.id.money_layout).getVisibility());
        ((EditText) modify.findViewById(R.id.tv_price)).setText("0.53");
        // Choosing rb4 shows the amount field; "0.53" must be stored as 53, the amount times 100,
        // with status code "3".
        AppRun.click(modify, R.id.save);
        assertEquals("修改状态成功", AppRun.toast());
        AppRun.until(modify::isFinishing);
        assertEquals("3", customer("P104").getString("status"));
        assertEquals(53, customer("P104").getInt("price_fen"));

        ShadowActivity shadow = shadowOf(modify);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The editor's result is delivered to the list by hand, under the intent that started it;
        // the short idle then lets the row rebind with the new status.
        shadowOf(users).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        AppRun.idle(50);
        assertEquals("已购买正价课", UserManagerActivityTest.cell(list, 0, R.id.status));
    }

    @Test
    public void choicesBeforeTheCurrentStatusAreDisabledAndBoughtNeedsAnAmount() {
        // Current status "0" disables only rb1, and status "2" disables rb1 and rb2: choices
        // before the current status are disabled.
        assertEquals("0111", enabled(open("0", "P104")));
        ModifyStatusActivity modify = open("2", "P102");
        assertEquals("0011", enabled(modify));

        ((RadioButton) modify.findViewById(R.id.rb4)).setChecked(true);
        AppRun.click(modify, R.id.save);
        // Saving rb4 without an amount must show a toast and keep the editor open.
        assertEquals("请输入金额", AppRun.toast());
        assertFalse(modify.isFinishing());
        ((RadioButton) modify.findViewById(R.id.rb3)).setChecked(true);
        // Moving off rb4 hides the amount field again.
        assertEquals(View.GONE, modify.findViewById(R.id.money_layout).getVisibility());
    }
}
