package com.quarinex.czjorg.ui.login.activity;

import android.content.Intent;
import android.widget.EditText;

import account.AccountManager;
import app.util2.SharedPrefs;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AccountManager.getInstance().logout();
    }

    private LoginActivity type(String phone, String password) {
        LoginActivity login = AppRun.open(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_psd)).setText(password);
        return login;
    }

    @Test
    public void rightPasswordSavesTheAccountAndOpensHome() {
        LoginActivity login = type(AppRun.PHONE, AppRun.PASSWORD);
        AppRun.click(login, R.id.tv_login_confirm);
        AppRun.until(() -> login.isFinishing());
        Intent home = AppRun.started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(AppRun.PHONE, SharedPrefs.getString("user_name"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = type(AppRun.PHONE, "wrong");
        AppRun.click(login, R.id.tv_login_confirm);
        assertFalse(AppRun.toast().isEmpty());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void buttonIsEnabledOnlyWhileBothFieldsHoldText() {
        LoginActivity login = type(AppRun.PHONE, "");
        assertFalse(login.findViewById(R.id.tv_login_confirm).isEnabled());
        ((EditText) login.findViewById(R.id.et_login_psd)).setText("x");
        assertTrue(login.findViewById(R.id.tv_login_confirm).isEnabled());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("");
        assertFalse(login.findViewById(R.id.tv_login_confirm).isEnabled());
    }
}
