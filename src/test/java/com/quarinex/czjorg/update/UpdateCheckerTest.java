/*
 * Tests the app update flow end to end. A version JSON, from the stub or from SharedPrefs, is
 * compared with the installed version, and UpdateChecker then shows the confirm dialog as
 * cancelable, forced, or not at all. Tapping OK starts DownloadService; its thread reports
 * progress through a notification and the dialog's button, and a finished download starts an
 * install intent. setUp resets the stub, the static progress and the process-wide folder and
 * provider state. The helpers run the download thread to the end first and then step the main
 * looper one task at a time, so each progress state can be seen.
 */
package com.quarinex.czjorg.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import app.util2.PathUtils;
import app.util2.SharedPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.event.UpdateEvent;
import com.quarinex.czjorg.ui.dialog.UpdateConfirmDialog;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.home.fragment.MineFragment;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Before
    public void setUp() throws Exception {
        AppRun.resetBackend();
        // The progress field is static and outlives a test; resetting it keeps a value such as the
        // 45 set below from reaching the next dialog.
        DownloadService.downloadProgress = 0;
        // The upgrade folder (DownloadService) and the FileProvider roots are kept per process, from
        // its one app on a device; each Robolectric test has its own app and files folder.
        Field dir = DownloadService.class.getDeclaredField("UPGRADE_DIR");
        // UPGRADE_DIR is a static final field, so it is overwritten through Unsafe using the
        // field's static base and offset, pointing it at this test app's upgrade path.
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(dir), unsafe.staticFieldOffset(dir), PathUtils.getUpgradePath());
        // Clears FileProvider's cached roots so they are rebuilt from the current app's files
        // folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The stub's version JSON with fields of androidupdateinfo replaced (name, value, ...). */
    private static String versionJson(Object... fields) {
        JSONObject json = JSON.parseObject(AppRun.stub("GET", "/publish/890/version2B.json"));
        for (int i = 0; i < fields.length; i += 2) {
            json.getJSONObject("data").getJSONObject("androidupdateinfo").put((String) fields[i], fields[i + 1]);
        }
        return json.toJSONString();
    }

    /**
     * The 100 ms idle first lets a pending dialog show; the result is null when no dialog is
     * showing.
     */
    private static UpdateConfirmDialog dialog(FragmentActivity activity) {
        AppRun.idle(100);
        return AppRun.shown(activity, UpdateConfirmDialog.class);
    }

    private static UpdateConfirmDialog awaitDialog(FragmentActivity activity) {
        AppRun.until(() -> dialog(activity) != null);
        return dialog(activity);
    }

    private static TextView ok(UpdateConfirmDialog d) {
        return (TextView) d.getView().findViewById(R.id.ok_btn);
    }

    /** Runs the service that OK started until its download thread ends; its messages stay queued. */
    private static void runDownload() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        Field thread = DownloadService.class.getDeclaredField("downloadThread");
        thread.setAccessible(true);
        ((Thread) thread.get(service)).join(10000);
    }

    /** Runs the main looper's tasks one at a time until the condition holds. */
    private static void step(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 tasks and then asserts, so a condition that never holds fails the test
        // rather than looping forever.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(condition.call());
    }

    private static String notificationText() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1001 is the one the download reports through; the helper returns null
        // once that notification is cancelled.
        Notification n = shadowOf(nm).getNotification(1001);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void assertInstallOffered(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI must come from the app's FileProvider authority.
        assertEquals("com.quarinex.czjorj.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void newerVersionOpensTheDialogAndOkDownloadsWithProgressThenOffersInstall() throws Exception {
        HomeActivity home = AppRun.open(HomeActivity.class).get();
        UpdateConfirmDialog d = awaitDialog(home);
        String message = ((TextView) d.getView().findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("发现新版本 V1.1.0\n1. 新增客户备注"));
        assertTrue(d.isCancelable());
        ok(d).performClick();
        assertNull(dialog(home));
        runDownload();
        // The first notification text is checked before any queued progress runs; stepping then
        // reaches a progress line, and the final idle removes the notification and starts the
        // install.
        assertEquals("准备下载", notificationText());
        step(() -> notificationText().startsWith("下载进度："));
        AppRun.idle(200);
        assertNull(notificationText());
        assertInstallOffered(AppRun.started());
    }

    @Test
    public void forcedUpdateShowsProgressInTheButtonAndATapInstalls() throws Exception {
        SharedPrefs.setUpdateInfo(versionJson("forceupdate", 1));
        UpdateConfirmDialog d = awaitDialog(AppRun.open(HomeActivity.class).get());
        assertFalse(d.isCancelable());
        ok(d).performClick();
        // During a forced download the OK button shows the start text and is disabled, so it
        // cannot be tapped twice.
        assertEquals("开始下载", ok(d).getText().toString());
        assertFalse(ok(d).isEnabled());
        runDownload();
        step(() -> ok(d).getText().toString().endsWith("%"));
        int percent = Integer.parseInt(ok(d).getText().toString().replace("%", ""));
        // A ClipDrawable level runs from 0 to 10000, so the button's fill is the shown percent
        // times 100; for example 45% gives 4500.
        assertEquals(percent * 100, ((ClipDrawable) ok(d).getBackground()).getLevel());
        AppRun.until(() -> "下载成功".equals(ok(d).getText().toString()));
        assertInstallOffered(AppRun.started());
        // After success the button stays usable, and tapping it offers the install again.
        ok(d).performClick();
        assertInstallOffered(AppRun.started());
    }

    @Test
    public void failedDownloadSaysSoAndCancelOfAForcedUpdateClosesTheApp() throws Exception {
        // Pointing downlink at a missing file makes the download fail.
        SharedPrefs.setUpdateInfo(versionJson("forceupdate", 1, "downlink", "http://cms.orgapp.example/publish/890/apk/missing.apk"));
        HomeActivity home = AppRun.open(HomeActivity.class).get();
        UpdateConfirmDialog d = awaitDialog(home);
        ok(d).performClick();
        runDownload();
        AppRun.until(() -> "下载失败,请重试".equals(ok(d).getText().toString()));
        // On failure the button is enabled again so the user can retry.
        assertTrue(ok(d).isEnabled());
        assertEquals("下载失败, 请检查网络", notificationText());
        d.getView().findViewById(R.id.cancel_btn).performClick();
        // Cancelling a forced update finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void equalVersionSaysLatestFromTheMineTab() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        HomeActivity home = AppRun.open(HomeActivity.class).get();
        // Waits until home's own check has stored the version JSON before the Mine tab's update
        // button is tapped.
        AppRun.until(() -> !SharedPrefs.getUpdateInfo().isEmpty());
        Fragment mine = AppRun.shown(home, MineFragment.class);
        mine.getView().findViewById(R.id.update).performClick();
        assertEquals("已是最新版本", AppRun.toast());
        assertNull(dialog(home));
    }

    @Test
    public void versionComparisonDecidesNoneNormalOrForcedDialog() {
        LoginActivity login = AppRun.open(LoginActivity.class).get();
        // Each case gives a field, a value, and the expected cancelable flag, where null means no
        // dialog. versioncode 1 gives no dialog, vcforce 1 gives a cancelable one, and vcforce 2
        // and forceupdate 1 give forced ones.
        Object[][] cases = {{"versioncode", 1, null}, {"vcforce", 1, true}, {"vcforce", 2, false}, {"forceupdate", 1, false}};
        for (Object[] c : cases) {
            SharedPrefs.setUpdateInfo(versionJson(c[0], c[1]));
            UpdateChecker.checkUpdate(login);
            UpdateConfirmDialog d = dialog(login);
            if (c[2] == null) {
                assertNull(d);
            } else {
                assertEquals(c[0] + "=" + c[1], c[2], d.isCancelable());
                // Dismissing the dialog means the next case sees only its own dialog.
                d.dismissAllowingStateLoss();
            }
        }
    }

    @Test
    public void dialogReopenedMidDownloadShowsTheProgress() {
        // Stands in for a download already in progress before the dialog opens.
        DownloadService.downloadProgress = 45;
        LoginActivity login = AppRun.open(LoginActivity.class).get();
        SharedPrefs.setUpdateInfo(versionJson("forceupdate", 1));
        UpdateChecker.checkUpdate(login);
        UpdateConfirmDialog forced = awaitDialog(login);
        assertEquals("45%", ok(forced).getText().toString());
        assertEquals(4500, ((ClipDrawable) ok(forced).getBackground()).getLevel());
        forced.dismissAllowingStateLoss();
        // The unchanged JSON yields a normal dialog, which must still follow progress events.
        SharedPrefs.setUpdateInfo(versionJson());
        UpdateChecker.checkUpdate(login);
        UpdateConfirmDialog normal = awaitDialog(login);
        // An UpdateEvent posted on the EventBus updates the open dialog's button to the new
        // percent.
        EventBusHelper.post(new UpdateEvent(-1, 60));
        assertEquals("60%", ok(normal).getText().toString());
    }
}
