package decoder;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.scan.activity.CaptureActivity;

import java.util.Map;

/**
 * Runs on the decode thread: turns a portrait preview frame the right way up, crops it to the
 * scan frame and decodes it. The result goes back to the activity's handler as decode_succeeded
 * (with a greyscale thumbnail under BARCODE_BITMAP) or decode_failed.
 */
public class DecodeHandler extends Handler {

    public static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        this.hints = hints;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            Looper.myLooper().quit();
        }
    }

    /**
     * @param data   NV21 frame in the camera's landscape axes
     * @param width  frame width in those axes
     * @param height frame height in those axes
     */
    private void decode(byte[] data, int width, int height) {
        // The camera delivers landscape frames; turning them 90 degrees clockwise makes them match
        // the portrait screen, whose axes the crop rect uses.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;

        Rect rect = activity.getCropRect();
        if (rect == null || rect.isEmpty() || rect.right > rotatedWidth || rect.bottom > rotatedHeight) {
            rect = new Rect(0, 0, rotatedWidth, rotatedHeight);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, rotatedWidth,
                rotatedHeight, rect.left, rect.top, rect.width(), rect.height(), false);

        Result rawResult = null;
        try {
            rawResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException ignored) {
            // No code in this frame; the next one is tried.
        } finally {
            reader.reset();
        }

        Handler handler = activity.getHandler();
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable(BARCODE_BITMAP, toBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }

    private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
