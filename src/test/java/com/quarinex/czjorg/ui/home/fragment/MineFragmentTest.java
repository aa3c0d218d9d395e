/*
 * Robolectric tests for the account tab. setUp opens HomeActivity, switches to the fourth tab,
 * keeps the MineFragment's view and clears earlier activity starts. text reads a view on that
 * page; opens taps one and returns the class of the activity it started. The first test checks the
 * account data and each entry: copy to clipboard, three screens, dialling, and log-out after a
 * confirm dialog. The second test runs the manual update check against the installed version code.
 */
package com.quarinex.czjorg.ui.home.fragment;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import account.AccountManager;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.dialog.UpdateConfirmDialog;
import com.quarinex.czjorg.ui.home.activity.FeedBackActivity;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.home.activity.ModifyPsdActivity;
import com.quarinex.czjorg.ui.home.activity.QrCodeActivity;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private HomeActivity home;
    private View page;

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
        home = AppRun.open(HomeActivity.class).get();
        AppRun.click(home, R.id.ll_tab_layout_3);
        page = AppRun.shown(home, MineFragment.class).getView();
        // Clearing here keeps the home screen's own starts away from the first opens call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view and returns the class name of the started activity, which is enough for
     * entries that open a screen by class.
     */
    private String opens(int id) {
        page.findViewById(id).performClick();
        return AppRun.started().getComponent().getClassName();
    }

    @Test
    public void showsTheAccountAndItsEntriesOpenTheirScreensCopyDialAndLogOut() {
        // Title, name, weixin and version joined with single spaces must match the logged-in
        // account's data.
        assertEquals("星光艺术培训中心 xg_art xgart2024 V1.0.0",
                text(R.id.title) + " " + text(R.id.name) + " " + text(R.id.weixin) + " " + text(R.id.version));
        // The weixin row copies the shown value to the clipboard; only that some toast appears is
        // checked.
        page.findViewById(R.id.weixin_layout).performClick();
        ClipboardManager clipboard = home.getSystemService(ClipboardManager.class);
        assertEquals("xgart2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(AppRun.toast().isEmpty());
        assertEquals(QrCodeActivity.class.getName(), opens(R.id.qrlayout));
        assertEquals(FeedBackActivity.class.getName(), opens(R.id.feedback));
        assertEquals(ModifyPsdActivity.class.getName(), opens(R.id.modify_btn));
        page.findViewById(R.id.phone_layout).performClick();
        // The phone row starts a tel: intent rather than a class, so its data string is compared.
        assertEquals("tel:4000000000转2", AppRun.started().getDataString());

        page.findViewById(R.id.logout).performClick();
        // The idle lets the confirm dialog appear. Its ok button logs out, starts login and
        // finishes home.
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), AppRun.started().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateCheckShowsTheUpdateDialogForANewerVersionElseSaysLatest() {
        AppRun.until(() -> AppRun.shown(home, UpdateConfirmDialog.class) != null); // the startup check
        // The startup dialog is dismissed and awaited gone, so the next wait only passes on a
        // dialog raised by tapping update.
        AppRun.shown(home, UpdateConfirmDialog.class).dismiss();
        AppRun.until(() -> AppRun.shown(home, UpdateConfirmDialog.class) == null);
        page.findViewById(R.id.update).performClick();
        AppRun.until(() -> AppRun.shown(home, UpdateConfirmDialog.class) != null);
        AppRun.shown(home, UpdateConfirmDialog.class).dismiss();

        // With the installed versionCode raised to 2, the same check toasts is_latest_version and
        // shows no dialog.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 2;
        page.findViewById(R.id.update).performClick();
        assertEquals(home.getString(R.string.is_latest_version), AppRun.toast());
        assertNull(AppRun.shown(home, UpdateConfirmDialog.class));
    }
}
