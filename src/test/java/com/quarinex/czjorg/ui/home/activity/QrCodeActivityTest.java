/*
 * Robolectric test for the QR code screen. It decodes the displayed bitmap with ZXing and compares
 * the text with the account's qrcode_url. It then long-presses the image and picks rows from the
 * menu dialog. Row 0 saves the image; the save is checked through the file path in the toast, a
 * decode of the saved file, and a media-scan broadcast. Row 1 opens the link in the H5 screen.
 */
package com.quarinex.czjorg.ui.home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import account.AccountManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quarinex.component.router.WebParams;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.dialog.CustomDialog;
import com.quarinex.czjorg.ui.h5.SPH5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
    }

    /**
     * Copies the bitmap into an ARGB array row by row with stride w and lets MultiFormatReader
     * look for any supported code. decode throws NotFoundException when no code is found, which
     * fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** Taps the row of the menu that the long press opened. */
    private static void choose(QrCodeActivity screen, int row) {
        // The short idle lets the long-press dialog appear before it is looked up;
        // performItemClick gets the row as both position and id.
        AppRun.idle(50);
        ListView menu = AppRun.shown(screen, CustomDialog.class).getView().findViewById(R.id.list);
        menu.performItemClick(null, row, row);
    }

    @Test
    public void showsTheAccountsLinkAsQrCodeSavesItAndOpensIt() throws Exception {
        // The link is read from the logged-in account, and the screen must encode exactly this
        // text.
        String link = AccountManager.getInstance().getAccount().getQrcode_url();
        QrCodeActivity screen = AppRun.open(QrCodeActivity.class).get();
        ImageView qr = screen.findViewById(R.id.qr_img);
        // The image is set later, so the test waits until a drawable exists.
        AppRun.until(() -> qr.getDrawable() != null);
        assertEquals(link, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        qr.performLongClick();
        choose(screen, 0);
        String saved = AppRun.toast();
        // The path is everything after the toast's first newline. With no newline, indexOf gives
        // -1, and +1 takes the whole toast.
        File file = new File(saved.substring(saved.indexOf('\n') + 1));
        assertTrue(saved, saved.startsWith("图片已成功保存"));
        assertEquals(link, decode(BitmapFactory.decodeFile(file.getPath())));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, the one this save sent.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        new File("sampleapp").delete();  // the save makes this folder in the working directory

        qr.performLongClick();
        choose(screen, 1);
        Intent opened = AppRun.started();
        assertNotNull(opened.getComponent());
        assertEquals(SPH5Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra(WebParams.WebKeys.KEY_WEB_URL));
    }
}
