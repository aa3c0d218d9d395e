/*
 * Exercises the QR scanner screen end to end. Each test builds a camera frame or an image file
 * holding a QR code, hands it to CaptureActivity, and checks where the decoded text goes for the
 * flow that opened it. Every screen opened through open is kept and torn down after the test, so
 * its EventBus registration ends with it. startedOf drains started intents until one of the wanted
 * type turns up, so screens started in between do not stall the wait.
 */
package com.quarinex.czjorg.scan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.component.router.WebParams;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.event.StarAutoUseEvent;
import com.quarinex.czjorg.ui.dialog.SPConfirmDialog;
import com.quarinex.czjorg.ui.h5.SPH5Activity;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.order.activity.AutoUseResultActivity;
import com.quarinex.czjorg.ui.order.activity.OrderAutoUseActivity;

import de.greenrobot.event.EventBus;

import model.vorder.VorderTicket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Controllers of the screens this test opened, in order; tearDown pauses, stops and destroys
     * each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
        // screens that earlier tests left open would also take the scanned text from the EventBus
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();  // leaves the EventBus
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        opened.add(AppRun.open(type, intent));
        return type.cast(opened.get(opened.size() - 1).get());
    }

    /** The system makes the preview surface; the camera then gives one NV21 frame showing text as a QR code. */
    private static void showToCamera(CaptureActivity scanner, String text) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scanner.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Iterates over a copy, so callbacks added or removed during surfaceCreated do not disturb
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        Point size = scanner.getCameraManager().getCameraResolution();
        // The code is a square half the shorter side of the camera resolution; a 640 by 480
        // resolution would give a 240 square.
        int w = size.x, h = size.y, side = Math.min(w, h) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size Y plane followed by interleaved chroma at quarter resolution,
        // w*h*3/2 bytes in all. Luma 255 is white and chroma 128 is neutral, so the frame starts
        // as a plain white image.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Dark modules become luma 0, centred by offsetting rows by (h - side) / 2 and
                // columns by (w - side) / 2. For 640 by 480 with side 240 that is 120 rows down
                // and 200 columns across.
                if (code.get(x, y)) frame[(y + (h - side) / 2) * w + x + (w - side) / 2] = 0;
            }
        }
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        // The camera field is read by reflection so that its shadow can deliver the frame as a
        // preview callback would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Waits for the app to start a screen of that type, passing over others. */
    private static Intent startedOf(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        AppRun.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    private CaptureActivity scannerFromTheVerifyScreen() {
        OrderAutoUseActivity verify = open(OrderAutoUseActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderAutoUseActivity.class));
        AppRun.click(verify, R.id.scan);
        return open(CaptureActivity.class, startedOf(CaptureActivity.class));
    }

    private static String usedCodes() {
        // The verify flow ends by starting AutoUseResultActivity with the ticket whose item codes
        // are the ones used.
        return ((VorderTicket) startedOf(AutoUseResultActivity.class).getSerializableExtra("auto_use_bean")).getItem_codes();
    }

    @Test
    public void scannedVerificationCodeIsUsedUpOnTheVerifyScreen() throws Exception {
        CaptureActivity scanner = scannerFromTheVerifyScreen();
        showToCamera(scanner, "81726354");
        AppRun.until(scanner::isFinishing);
        assertEquals("81726354", usedCodes());
    }

    @Test
    public void codeInAPickedImageIsDecodedToo() throws Exception {
        CaptureActivity scanner = scannerFromTheVerifyScreen();
        ArrayList<View> album = new ArrayList<>();
        scanner.getWindow().getDecorView().findViewsWithText(album, "相册", View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals("com.quarinex.czjorg.picture.ACTION_MULTIPLE_PICK", pick.intent.getAction());

        BitMatrix code = new QRCodeWriter().encode("62839405", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            // Set modules become black and the rest white, one pixel per matrix cell at 300 by
            // 300.
            for (int x = 0; x < 300; x++) image.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> picked = new ArrayList<>(Arrays.asList(Uri.fromFile(file)));
        // Hands the file's URI back as the pick result in EXTRA_STREAM, answering the pick request
        // captured above.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, picked));
        AppRun.until(scanner::isFinishing);
        assertEquals("62839405", usedCodes());
    }

    @Test
    public void starCardFromTheShopGridIsCheckedByTheHomeScreen() throws Exception {
        // Camera permission is denied first, so tapping the tile must ask for it. Granting it and
        // replaying the result then lets home start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 7, 7);  // 星卡核销
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = startedOf(CaptureActivity.class);
        // Marks the scanner as started from the star-card tile, carried as the string "true".
        assertEquals("true", capture.getStringExtra("from_star_auto_use"));
        CaptureActivity scanner = open(CaptureActivity.class, capture);
        ShadowToast.reset();
        showToCamera(scanner, "cardNo=SC0001;code=7788");
        AppRun.until(scanner::isFinishing);
        // Each successful scan of the same card lowers the remaining count on the stub by one,
        // from 5 here to 4 after the second scan.
        assertEquals("核销成功：星卡·艺术体验10次，剩余5次", AppRun.toast());
        // the tile's link opened as a page or a push opens it (the router adds the opener's id)
        AppServices.openUrl(home, "http://api.example/card/?cmd=orgQRcode&from_star_auto_use=true");
        CaptureActivity linked = open(CaptureActivity.class, startedOf(CaptureActivity.class));
        ShadowToast.reset();
        showToCamera(linked, "cardNo=SC0001;code=7788");
        assertEquals("核销成功：星卡·艺术体验10次，剩余4次", AppRun.toast());

        // the text's k=v pairs go to card/check, whose message is shown as it is
        String[][] cases = {{"cardNo=SC0002;code=1234;x;y=1=2", "星卡次数已用完"}, {"no pairs", "无效的星卡二维码"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            // Posting the event straight to the EventBus skips the camera and tests only how the
            // text is handled.
            EventBusHelper.post(new StarAutoUseEvent(0, c[0]));
            assertEquals(c[1], AppRun.toast());
        }
    }

    @Test
    public void linkGoesToTheRouterAndOtherTextIsInvalidOutsideTheVerifyFlows() throws Exception {
        CaptureActivity scanner = open(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        showToCamera(scanner, "https://agent.example/chart/");
        assertEquals("https://agent.example/chart/", startedOf(SPH5Activity.class).getStringExtra(WebParams.WebKeys.KEY_WEB_URL));
        // Once the scanner has routed the link, it schedules a preview restart. Waiting for that
        // message to clear means it is decoding frames again before the second code is shown.
        AppRun.until(() -> !scanner.getHandler().hasMessages(R.id.restart_preview)); // scanning resumes
        showToCamera(scanner, "81726354");
        // Plain text outside the verify flows brings up a confirm dialog instead of finishing the
        // scanner.
        AppRun.until(() -> AppRun.shown(scanner, SPConfirmDialog.class) != null);
        assertFalse(scanner.isFinishing());
    }
}
