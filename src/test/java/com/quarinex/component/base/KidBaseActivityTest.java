/*
 * Checks that an answer of errno 505 shows the relogin dialog and that its button leads to the
 * login screen, both on an app screen and on a bare base screen.
 */
package com.quarinex.component.base;

import android.content.Intent;
import android.widget.TextView;

import account.AccountManager;
import account.UserInfo;

import com.quarinex.component.dialog.ConfirmDialog;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.dialog.SPConfirmDialog;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppRun;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KidBaseActivityTest {

    private static String nextStartedScreen() {
        Intent intent = AppRun.started();
        // Skips started intents with no component and recurses until one names a screen class.
        return intent.getComponent() == null ? nextStartedScreen() : intent.getComponent().getClassName();
    }

    @Test
    public void anAnswerOf505ShowsTheReloginDialogWhoseButtonOpensLogin() {
        AppRun.login();
        UserInfo stale = AccountManager.getInstance().getAccount();
        // Keeps the logged-in account but swaps its token, then stores it again so the home
        // screen's requests carry the changed token.
        stale.setToken("revoked-elsewhere");
        AccountManager.getInstance().logout();
        AccountManager.getInstance().saveAccount(stale);
        HomeActivity home = AppRun.open(HomeActivity.class).get();
        // The dialog appears only after the home screen's request comes back, so the test polls
        // for it.
        AppRun.until(() -> AppRun.shown(home, SPConfirmDialog.class) != null);
        SPConfirmDialog dialog = AppRun.shown(home, SPConfirmDialog.class);
        assertEquals(home.getString(R.string.base_login_somewhere), ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString());
        dialog.getView().findViewById(R.id.ok_btn).performClick();
        String screen;
        // Other screens may start before login, so started screens are read until LoginActivity
        // turns up.
        do {
            screen = nextStartedScreen();
        } while (!screen.equals(LoginActivity.class.getName()));
    }

    @Test
    public void onAScreenOutsideTheAppBaseTheDialogsButtonRoutesToLogin() {
        KidBaseActivity screen = AppRun.open(KidBaseActivity.class).get();
        // Feeds the result straight to the screen with its own host id, without any network
        // request.
        screen.onRequestResult(screen.getHostId(), -1);
        AppRun.idle(20);
        ConfirmDialog dialog = AppRun.shown(screen, ConfirmDialog.class);
        assertEquals(screen.getString(R.string.base_login_somewhere), ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString());
        dialog.getView().findViewById(R.id.ok_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedScreen());
    }
}
