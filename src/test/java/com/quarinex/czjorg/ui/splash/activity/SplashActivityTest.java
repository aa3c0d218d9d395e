/*
 * Checks the splash screen's timed hand-off to the next screen. The main looper's clock is
 * advanced by hand, so nothing may start before three seconds and a screen must start just after.
 * Login starts when no account is saved and home starts when one is. Along the way the version
 * JSON is stored in SharedPrefs, and destroying the splash early must cancel the pending start.
 */
package com.quarinex.czjorg.ui.splash.activity;

import android.os.Looper;

import account.AccountManager;
import app.util2.SharedPrefs;

import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Clears any account saved by an earlier test, so the splash sends the user to login
        // unless a test logs in itself.
        AccountManager.getInstance().logout();
    }

    private static void after(long ms) {
        // Runs the main-looper tasks that fall due within the given span and moves the clock
        // forward; 2900 followed by 200 brackets the 3000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void storesTheVersionJsonAndOpensLoginAfterThreeSeconds() {
        SplashActivity splash = AppRun.open(SplashActivity.class).get();
        after(2900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        after(200);
        assertEquals(LoginActivity.class.getName(), AppRun.started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The version JSON is stored separately from the timed start, so the test polls until it
        // is there.
        AppRun.until(() -> SharedPrefs.getUpdateInfo() != null);
        assertTrue(SharedPrefs.getUpdateInfo().contains("androidupdateinfo"));
    }

    @Test
    public void opensHomeWhenAnAccountIsSaved() {
        AppRun.login();
        AppRun.open(SplashActivity.class);
        after(3100);
        assertEquals(HomeActivity.class.getName(), AppRun.started().getComponent().getClassName());
    }

    @Test
    public void leavingEarlyStartsNothing() {
        ActivityController<SplashActivity> splash = AppRun.open(SplashActivity.class);
        after(1000);
        splash.pause().stop().destroy();
        // The 1000 ms before destroy plus these 3000 ms go well past the three-second mark, so any
        // start still pending would show here.
        after(3000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
