/*
 * Covers the login screen against a reset backend, with any saved account logged out before each
 * test. A right password saves the phone and opens home, while a wrong one only toasts. The
 * confirm button follows both fields, the last phone is prefilled, and the clear icon and eye
 * toggle work. Back finishes the screen, and the hotline dials or calls depending on the
 * CALL_PHONE permission. type opens a fresh LoginActivity and fills both fields, the starting
 * point most tests share.
 */
package com.quarinex.czjorg.ui.login.activity;

import android.Manifest;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import account.AccountManager;
import app.util2.SharedPrefs;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppRun.resetBackend();
        // Logging out first means every screen starts unauthenticated, so isLogin can be asserted
        // from false.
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
        // The login answer arrives asynchronously; the screen finishing marks the point where home
        // has been started.
        AppRun.until(() -> login.isFinishing());
        Intent home = AppRun.started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(AccountManager.getInstance().isLogin());
        // The phone is kept under user_name, the same key that prefills the field on the next
        // opening.
        assertEquals(AppRun.PHONE, SharedPrefs.getString("user_name"));
        // The recorded summary of the login call must read exactly POST over TLS with an empty
        // bracket part.
        assertEquals("POST tls []", AppRun.asked("/org.business/login"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = type(AppRun.PHONE, "wrong");
        AppRun.click(login, R.id.tv_login_confirm);
        // The toast text comes from the server, so only its presence is checked; the screen stays
        // open and no session is created.
        assertFalse(AppRun.toast().isEmpty());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void buttonIsEnabledOnlyWhileBothFieldsHoldText() {
        // An empty password keeps the button disabled. It enables once both fields hold any text,
        // and emptying either one disables it again.
        LoginActivity login = type(AppRun.PHONE, "");
        assertFalse(login.findViewById(R.id.tv_login_confirm).isEnabled());
        ((EditText) login.findViewById(R.id.et_login_psd)).setText("x");
        assertTrue(login.findViewById(R.id.tv_login_confirm).isEnabled());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("");
        assertFalse(login.findViewById(R.id.tv_login_confirm).isEnabled());
    }

    @Test
    public void phoneOfTheLastLoginIsFilledInAndTheClearIconEmptiesBothFields() {
        // Saving the phone before the screen opens is what lets it be prefilled.
        SharedPrefs.putString("user_name", AppRun.PHONE);
        LoginActivity login = AppRun.open(LoginActivity.class).get();
        assertEquals(AppRun.PHONE, AppRun.text(login, R.id.et_login_phone));
        ((EditText) login.findViewById(R.id.et_login_psd)).setText(AppRun.PASSWORD);
        // The clear icon empties the password as well as the phone, which leaves the button
        // disabled.
        AppRun.click(login, R.id.iv_login_phone_clean);
        assertEquals("", AppRun.text(login, R.id.et_login_phone));
        assertEquals("", AppRun.text(login, R.id.et_login_psd));
        assertFalse(login.findViewById(R.id.tv_login_confirm).isEnabled());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginActivity login = type(AppRun.PHONE, AppRun.PASSWORD);
        EditText password = (EditText) login.findViewById(R.id.et_login_psd);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each click flips between the plain and the masking transformation, starting masked.
        AppRun.click(login, R.id.cb_password_eye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        AppRun.click(login, R.id.cb_password_eye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void backLeavesTheApp() {
        LoginActivity login = AppRun.open(LoginActivity.class).get();
        // On this screen back finishes the activity itself.
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void hotlineAndPhoneLinksDial() {
        LoginActivity login = AppRun.open(LoginActivity.class).get();
        // Without CALL_PHONE the hotline opens the dialer, and the Chinese suffix stays part of
        // the tel URI; once the permission is granted, the same click uses ACTION_CALL.
        AppRun.click(login, R.id.phone_layout);
        Intent dial = AppRun.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000转2", dial.getData().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppRun.click(login, R.id.phone_layout);
        assertEquals(Intent.ACTION_CALL, AppRun.started().getAction());
        // openUrl turns a tel: link into an activity start whose data is that same URI.
        AppServices.openUrl(login, "tel:13911110001");
        assertEquals("tel:13911110001", AppRun.started().getData().toString());
    }
}
