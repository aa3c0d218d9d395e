/*
 * Robolectric tests for the change-password screen. type fills the original, new and confirmation
 * fields; each test then taps confirm and checks the toast. Empty fields are reported one at a
 * time in field order, and no request is made. A wrong old password is refused by the backend
 * while the loading dialog shows. The right one changes the stored password, ends the session and
 * opens login.
 */
package com.quarinex.czjorg.ui.home.activity;

import android.widget.EditText;

import account.AccountManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.MyLoadingDialog;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ModifyPsdActivityTest {

    /**
     * Runs both before and after each test, so neither a login nor a changed password carries into
     * the next test. Tests that need an account log in themselves.
     */
    @Before
    @After
    public void resetBackend() {
        AppRun.resetBackend();
        AccountManager.getInstance().logout();
    }

    private static void type(ModifyPsdActivity screen, String original, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.original_psd)).setText(original);
        ((EditText) screen.findViewById(R.id.new_psd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confirm_psd)).setText(confirm);
    }

    @Test
    public void eachEmptyFieldIsToastedInTurn() {
        ModifyPsdActivity screen = AppRun.open(ModifyPsdActivity.class).get();
        // Each click has one more field filled, so the toast names the first field still empty:
        // original, then new, then confirm.
        AppRun.click(screen, R.id.confirm);
        assertEquals("请输入原登录密码", AppRun.toast());
        type(screen, "a", "", "");
        AppRun.click(screen, R.id.confirm);
        assertEquals("请输入新密码", AppRun.toast());
        type(screen, "a", "b", "");
        AppRun.click(screen, R.id.confirm);
        assertEquals("请确认新密码", AppRun.toast());
        // No loading dialog here means none of the three clicks started a request.
        assertNull(AppRun.shown(screen, MyLoadingDialog.class));
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServerWhileTheLoadingDialogShows() {
        AppRun.login();
        ModifyPsdActivity screen = AppRun.open(ModifyPsdActivity.class).get();
        type(screen, "wrong", "new2025", "new2025");
        // Clicking directly and flushing pending transactions attaches the loading dialog before
        // it is checked.
        screen.findViewById(R.id.confirm).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(AppRun.shown(screen, MyLoadingDialog.class));
        assertEquals("原密码错误", AppRun.toast());
        AppRun.idle(50);
        assertNull(AppRun.shown(screen, MyLoadingDialog.class));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rightPasswordLogsOutOpensLoginAndRevokesTheOldToken() {
        // Logs in as the account the state checks below read under key 10002.
        AppRun.login("13800000002", "leaf2024");
        ModifyPsdActivity screen = AppRun.open(ModifyPsdActivity.class).get();
        type(screen, "leaf2024", "leaf2025", "leaf2025");
        AppRun.click(screen, R.id.confirm);
        assertEquals("修改成功, 请重新登录", AppRun.toast());
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), AppRun.started().getComponent().getClassName());
        // Zero sessions for 10002 shows the old token was revoked, and the org's stored password
        // is now the new one. The editPasswd request must be recorded exactly as "POST tls []".
        JSONObject state = JSON.parseObject(AppRun.stub("GET", "/stub/state"));
        assertEquals(0, state.getJSONObject("sessions").getIntValue("10002"));
        assertEquals("leaf2025", state.getJSONObject("orgs").getJSONObject("10002").getString("password"));
        assertEquals("POST tls []", AppRun.asked("/org.business/editPasswd"));
    }
}
