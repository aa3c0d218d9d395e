/*
 * Tests the share flow end to end under Robolectric. A plain base screen passes course share data
 * to AppServices.shareWithOptions, which starts the share panel; tapping the panel's QR option
 * must close the panel and start the QR poster screen. Both tests begin from that path. One test
 * checks the poster's title, decodes the QR bitmap back to the shared link, and round-trips the
 * recommendation text through its editor. The other saves the poster to the gallery and then tries
 * to send it to WeChat as an image.
 */
package com.quarinex.czjorg.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quarinex.component.base.KidBaseActivity;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareQrcodeActivityTest {
    /**
     * The same link goes into the share call and must come back unchanged from the QR decoder, so
     * this one constant serves both sides of the check.
     */
    private static final String LINK = "https://agent.example/?cmd=spSchoolCourseList&object_id=1001";

    @After
    public void tearDown() {
        // BitmapUtils.saveBitmapToGallery makes a relative "sampleapp" folder in the working directory.
        new File("sampleapp").delete();
    }

    /** The share panel with the QR channel (AppServices.shareWithOptions), then its QR poster. */
    private ShareQrcodeActivity poster() {
        KidBaseActivity screen = AppRun.open(KidBaseActivity.class).get();
        AppServices.shareWithOptions(screen, "春季课程", "D", LINK, "https://st.store.example/course.png", true, 0);
        ShareActivity panel = AppRun.open(ShareActivity.class, AppRun.started()).get();
        AppRun.click(panel, R.id.tv_share_five);
        // The panel closes itself after a choice is made; waiting for that lets the next started
        // intent be the poster's.
        AppRun.until(panel::isFinishing);
        Intent started = AppRun.started();
        assertEquals(ShareQrcodeActivity.class.getName(), started.getComponent().getClassName());
        return AppRun.open(ShareQrcodeActivity.class, started).get();
    }

    @Test
    public void posterShowsTitleQrCodeOfTheLinkAndTheEditedRecommendation() throws Exception {
        ShareQrcodeActivity poster = poster();
        assertEquals("【春季课程】", AppRun.text(poster, R.id.p_title));
        assertEquals("D", AppRun.text(poster, R.id.recommend_content));
        // The QR image is read straight from the ImageView, so that view must hold a
        // BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.two_dim_code_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The ARGB pixels become a luminance source, and HybridBinarizer reduces them to black and
        // white for the QR reader.
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // PURE_BARCODE tells ZXing the image is only the code, unrotated and with no surrounding
        // content, so decoding works only on a cleanly drawn bitmap.
        assertEquals(LINK, new QRCodeReader().decode(code, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
        // trimmed to the code itself: finder patterns reach the last column and the last row
        assertTrue(qr.getPixel(qr.getWidth() - 1, 0) == Color.BLACK && qr.getPixel(0, qr.getHeight() - 1) == Color.BLACK);

        AppRun.click(poster, R.id.edit_recommend);
        Intent edit = shadowOf(poster).getNextStartedActivityForResult().intent;
        ShareRecommendEditActivity editor = AppRun.open(ShareRecommendEditActivity.class, edit).get();
        EditText text = (EditText) editor.findViewById(R.id.edit_text);
        assertEquals("D", text.getText().toString());
        // Replacing the 80 NUL characters gives 80 copies of one character. That is 10 more than
        // the editor keeps, so its counter must read the cap, 70/70.
        text.setText(new String(new char[80]).replace('\0', '好'));
        assertEquals("70/70", AppRun.text(editor, R.id.content_num));
        AppRun.click(editor, R.id.ok);
        assertTrue(editor.isFinishing());
        // The editor's result is not delivered to the poster on its own, so its code and intent
        // are handed over by hand, under the intent that started the editor.
        shadowOf(poster).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(70, AppRun.text(poster, R.id.recommend_content).length());
    }

    @Test
    public void posterIsSavedToTheGalleryAndSentToWeChatAsAnImage() {
        ShareQrcodeActivity poster = poster();
        AppRun.click(poster, R.id.save_pic);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已成功保存"));
        // The toast carries the saved file path on its second line, after a CRLF; that path must
        // name a non-empty file.
        String saved = ShadowToast.getTextOfLatestToast().split("\r\n")[1];
        assertTrue(saved, new File(saved).length() > 0);
        // The first broadcast of the test must be the media-scan request for that same file.
        Intent scan = shadowOf(poster.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved, scan.getData().getPath());
        // No WeChat app here: the served WeChat SDK refuses the request and the poster reports failure.
        AppRun.click(poster, R.id.weichat_friend);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // A failed share still closes the poster.
        assertTrue(poster.isFinishing());
    }
}
