/*
 * Tests entering a verification code by hand on OrderAutoUseActivity. send types a code, clicks
 * confirm and returns the started intent, which is opened as AutoUseResultActivity to check the
 * success or failure view. Codes already used, expired or refunded only toast the server's
 * message. Each test first resets the backend, logs in and opens a fresh screen, and tearDown
 * pauses, stops and destroys it.
 */
package com.quarinex.czjorg.ui.order.activity;

import android.content.Intent;
import android.widget.EditText;

import com.quarinex.czjorg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderAutoUseActivityTest {
    private ActivityController<OrderAutoUseActivity> controller;
    private OrderAutoUseActivity screen;

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
        controller = AppRun.open(OrderAutoUseActivity.class);
        screen = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();  // leaves the EventBus
    }

    private Intent send(String code) {
        ((EditText) screen.findViewById(R.id.code_edit)).setText(code);
        AppRun.click(screen, R.id.confirm);
        return AppRun.started();
    }

    @Test
    public void typedCodeIsUsedUpAndTheResultOpensTheOrder() {
        // Confirm stays disabled while the code field is empty.
        assertFalse(screen.findViewById(R.id.confirm).isEnabled());
        Intent result = send("81726354");
        AutoUseResultActivity shown = AppRun.open(AutoUseResultActivity.class, result).get();
        // The result detail names the code and the validity text, and all_nums shows 3次.
        assertTrue(AppRun.text(shown, R.id.detail).contains("81726354"));
        assertTrue(AppRun.text(shown, R.id.detail).contains(shown.getString(R.string.valid_date)));
        assertEquals("3次", AppRun.text(shown, R.id.all_nums));

        AppRun.click(shown, R.id.see_detail);
        // Seeing the detail finishes the result screen and starts the order detail for V2024001.
        assertTrue(shown.isFinishing());
        Intent detail = AppRun.started();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("V2024001", detail.getStringExtra("vorder_id"));
    }

    @Test
    public void unknownCodeShowsTheFailureViewAndAnEmptyFieldCannotBeSent() {
        // An unknown code still starts the result screen, this time in its failure form, rather
        // than toasting.
        AutoUseResultActivity failed = AppRun.open(AutoUseResultActivity.class, send("00000000")).get();
        assertEquals(failed.getString(R.string.auto_failure), AppRun.text(failed, R.id.status));
        assertEquals(failed.getString(R.string.auto_use_failure_msg), AppRun.text(failed, R.id.detail));

        ((EditText) screen.findViewById(R.id.code_edit)).setText("");
        assertFalse(screen.findViewById(R.id.confirm).isEnabled());
    }

    @Test
    public void usedExpiredOrRefundedCodesOnlyToastTheServersMessage() {
        // The result of this first send is not checked; the loop sends the same code again and
        // expects 已使用.
        send("62839405");
        String[][] cases = {{"62839405", "已使用"}, {"81726400", "已过期"}, {"40918273", "退款"}};
        for (String[] c : cases) {
            // Resets recorded toasts, so each case reads only the toast from its own click.
            ShadowToast.reset();
            ((EditText) screen.findViewById(R.id.code_edit)).setText(c[0]);
            AppRun.click(screen, R.id.confirm);
            // The code is used as the assertion message, so a failure names its case.
            assertTrue(c[0], AppRun.toast().contains(c[1]));
        }
    }
}
