/*
 * Follows the JPush alias across a login under Robolectric. Opening the login screen must blank
 * the stored alias and set set_alias_status to false. Opening home after the login answers must
 * send the bind request with the registration ID plus 10001 to the backend, store that value as
 * the alias, and set the flag again. The second test captures home's alias callback by reflection,
 * destroys home, and then feeds the callback a retry result; it passes as long as that late answer
 * throws nothing.
 */
package com.quarinex.czjorg.ui.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import account.AccountManager;
import app.util2.SharedPrefs;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The JPush alias: cleared at the login screen, bound (maintenancePushId) and set once the new login opens home. */
@RunWith(RobolectricTestRunner.class)
public class PushAliasTest {

    @Test
    public void theLoginScreenClearsTheAliasAndHomeBindsTheNewOne() {
        AppRun.resetBackend();
        AccountManager.getInstance().logout();
        // The alias is read back from these preferences after each step.
        SharedPreferences jpush = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", 0);
        // Seeds an older alias and a true status flag, so the login screen has something to clear.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), "previous", null);
        SharedPrefs.putBoolean("set_alias_status", true);

        LoginActivity login = AppRun.open(LoginActivity.class).get();
        // A short idle lets the screen finish its start-up work before the checks.
        AppRun.idle(100);
        assertEquals("", jpush.getString("alias", null));
        assertFalse(SharedPrefs.getBoolean("set_alias_status"));

        ((EditText) login.findViewById(R.id.et_login_phone)).setText(AppRun.PHONE);
        ((EditText) login.findViewById(R.id.et_login_psd)).setText(AppRun.PASSWORD);
        AppRun.click(login, R.id.tv_login_confirm);
        AppRun.until(login::isFinishing);
        Intent home = AppRun.started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is opened from the captured intent, because Robolectric only records started
        // activities and does not launch them.
        AppRun.open(HomeActivity.class, home);
        // The expected alias is the registration ID followed by 10001.
        String alias = JPushInterface.getRegistrationID(login) + "10001";
        AppRun.until(() -> SharedPrefs.getBoolean("set_alias_status"));
        // The backend state must contain the bind request carrying that jpushid with android as
        // the platform.
        assertTrue(AppRun.stub("GET", "/stub/state").contains("{\"jpushid\": \"" + alias + "\", \"platform\": \"android\"}"));
        assertEquals(alias, jpush.getString("alias", null));
    }

    @Test
    public void aRetryAnswerThatComesAfterHomeIsClosedIsDropped() throws Exception {
        AppRun.login();
        ActivityController<HomeActivity> home = AppRun.open(HomeActivity.class);
        // The private aliasCallback field is read by reflection, so the callback can still be
        // invoked once its activity is gone.
        Field callback = HomeActivity.class.getDeclaredField("aliasCallback");
        callback.setAccessible(true);
        TagAliasCallback alias = (TagAliasCallback) callback.get(home.get());
        // Home is destroyed first, so the result reaches a callback with no live activity; any
        // exception thrown would fail the test.
        home.pause().stop().destroy();
        alias.gotResult(6002, "x", null); // JPush's "timed out, try again"
    }
}
