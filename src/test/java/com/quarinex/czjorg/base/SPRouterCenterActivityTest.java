/*
 * Feeds KidMessageActivity a push payload and follows each activity it starts, through the router,
 * the splash and home. At each hop it checks the class started, and at the end that the link
 * reaches the message screen. tap returns the next started intent, or null when nothing was
 * started.
 */
package com.quarinex.czjorg.base;

import android.content.Intent;

import com.quarinex.component.push.KidMessageActivity;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.message.activity.MessageActivity;
import com.quarinex.czjorg.ui.splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The routing of a tapped push: KidMessageActivity → SPRouterCenterActivity → a restart from the splash,
 * home, the link. (With home already in a task it opens home with the link: HomeActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SPRouterCenterActivityTest {
    private static final String LINK = "https://agent.example/?cmd=orgMessage";

    private static Intent tap(boolean success) {
        // The payload nests the message under content.content. Only the success flag differs
        // between the two taps, and a false flag must start nothing.
        String payload = "{\"success\":" + success + ",\"content\":{\"content\":{\"taskCode\":7,\"title\":\"t\","
                + "\"pushContent\":\"c\",\"jumpUrl\":\"" + LINK + "\"}}}";
        AppRun.open(KidMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), KidMessageActivity.class)
                .putExtra("key_push_content", payload));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aTappedPushRestartsFromTheSplashAndItsLinkOpens() {
        AppRun.resetBackend();
        AppRun.login();
        assertNull("a failed push opens nothing", tap(false));

        Intent router = tap(true);
        assertEquals(LINK, router.getDataString());
        AppRun.open(SPRouterCenterActivity.class, router);
        Intent splash = AppRun.started();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        AppRun.open(SplashActivity.class, splash);
        // The splash does not start home at once, so the test waits until something is queued
        // before taking it.
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent home = AppRun.started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppRun.open(HomeActivity.class, home);
        // Home, given the link, goes on to start the message screen.
        assertEquals(MessageActivity.class.getName(), AppRun.started().getComponent().getClassName());
    }
}
