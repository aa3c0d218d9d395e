/*
 * Static bitmap helpers that encode text as a QR bitmap, snapshot a view, load bitmaps from a Uri,
 * rotate and re-save photos, write JPEGs, scale and frame bitmaps, and register files with the
 * media gallery. Several methods chain together. compressImageUri reads the rotation through
 * ImageUtils, loads through loadBitmapFromUri, and writes through saveBitmapAsJpeg to a path from
 * PathUtils. saveBitmapToGallery writes the same way and then calls insertImageToGallery. File
 * writes report failure through a boolean, a null or an unchanged Uri rather than returning an
 * error.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class BitmapUtils {

    /**
     * Returns null for empty text or when ZXing cannot encode it. Otherwise it returns a
     * width×height bitmap in which each set module cell is opaque black and each unset cell is
     * opaque white.
     */
    public static final Bitmap createQrCode(String str, int width, int height) {

        Bitmap bitmap;
        try {
            // The length check repeats the empty check, so any non-empty string continues.
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//编码
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//容错级别
            // A zero margin makes the code fill the whole requested size with no quiet zone around
            // it.
            hst.put(EncodeHintType.MARGIN, 0);

            BitMatrix matrix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, width,
                    height, hst);

            // The buffer is row-major: pixel (x, y) sits at y * width + x. For width 200, the
            // point (3, 2) lands at index 403.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }

            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (WriterException e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Draws the view at its current laid-out size. A view that has not been laid out yet has zero
     * width or height, and Bitmap.createBitmap rejects that.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Tries the content resolver first and, if that yields null, decodes the Uri's path as a plain
     * file. Any exception is printed and null is returned.
     */
    public static Bitmap loadBitmapFromUri(Uri uri, Context context) {
        Bitmap result = null;

        if (uri == null) {
            return result;
        }
        try {
            result = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            if (result == null) {
                result = BitmapFactory.decodeFile(uri.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the input Uri unchanged when its file has no recorded rotation or the rotated bitmap
     * cannot be built. Otherwise it writes an upright JPEG at quality 100 to a temporary path and
     * returns a file Uri for it. If that write fails, the input Uri is returned.
     */
    public static Uri compressImageUri(Uri uri) {
        Uri newUri = null;

        if (uri == null) {
            return newUri;
        }

        newUri = uri;
        String filePath = uri.getPath();

        int degree = ImageUtils.readDegree(filePath);
        if (degree == 0) {
            return newUri;
        }

        Bitmap bitmap = ImageUtils.rotateBitmap(degree, loadBitmapFromUri(newUri, AppContext.getInstance()));
        if (bitmap == null) {
            return newUri;
        }
        filePath = PathUtils.buildFilePath("sampleapp", PathUtils.buildFileName(".jpg", "pic_temp"));
        boolean saved = saveBitmapAsJpeg(filePath, bitmap);
        if (saved) {
            newUri = Uri.parse("file://" + filePath);
        }
        return newUri;
    }

    public static Uri saveAsTempUri(Bitmap bitmap) {
        return saveAsTempUriWithRecycle(bitmap, true);
    }

    /**
     * Returns a file Uri for a new temp JPEG, or null when bitmap is null. With isRecycler true,
     * the bitmap is recycled after writing and the caller must not draw it again.
     */
    public static Uri saveAsTempUriWithRecycle(Bitmap bitmap, boolean isRecycler) {
        Uri newUri = null;

        if (bitmap != null) {
            String path = PathUtils.buildFilePath("bbs_temp", PathUtils.buildFileName(".jpg", "feed_pic"));
            newUri = Uri.parse("file://" + path);
            saveBitmapAsJpeg(path, bitmap);
            if (isRecycler && bitmap != null) {
                bitmap.recycle();
            }
        }

        return newUri;
    }

    /**
     * Writes at JPEG quality 100, replacing any existing file. Returns true only if compress
     * succeeded. A missing directory raises FileNotFoundException, which is printed and yields
     * false.
     */
    public static boolean saveBitmapAsJpeg(String filePath, Bitmap bitmap) {
        boolean result = false;
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                if (fos != null) {
                    result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Flush and close run in finally so the stream is released whether or not
                // compression succeeded.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return result;
    }

    /**
     * Shows a toast with the outcome and, on success, registers the written file with the gallery.
     * The returned Boolean mirrors the write result.
     */
    public static Boolean saveBitmapToGallery(Context context, Bitmap mBitmap) {
        Boolean isSaveSuccess = false;
        String storePath = "sampleapp";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = PathUtils.buildFileName(".jpg", "sampleapp_img");
        String path = PathUtils.buildFilePath("sampleapp", fileName);
        boolean result = BitmapUtils.saveBitmapAsJpeg(path, mBitmap);
        if (result) {
            Toast.makeText(context, "图片已成功保存" + "\r\n"
                    + path, Toast.LENGTH_SHORT).show();
            BitmapUtils.insertImageToGallery(context, path, fileName);
            isSaveSuccess = true;
        } else {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
        }

        return isSaveSuccess;
    }

    /**
     * Scales each axis independently, so the aspect ratio changes unless the target keeps it. For
     * example, 200×100 to 100×100 gives factors 0.5 and 1.0. Filtering is on for smoother output.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Ignores null, and leaves a bitmap that is already recycled alone, so repeated calls are
     * harmless.
     */
    public static void recycleBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * Inserts the file into MediaStore, ignoring a missing file, then broadcasts a scan request
     * for the same path so gallery apps pick it up.
     */
    public static void insertImageToGallery(Context context, String path, String fileName) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
        }
        Uri uri = Uri.fromFile(new File(path));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Below KitKat, requests a rescan through a media-mounted broadcast. From KitKat on, scans
     * just this path through MediaScannerConnection with a listener that does nothing on
     * completion.
     */
    private static void notifyMediaScanner(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
        } else {
            MediaScannerConnection.scanFile(context, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }
    }

    /**
     * inJustDecodeBounds makes the decoder read only the header, so no pixel memory is allocated.
     * Returns {width, height}, or {0, 0} if an OutOfMemoryError is thrown.
     */
    public static int[] readImageSize(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inInputShareable = true;
        opt.inPurgeable = true;
        int[] data = new int[2];
        try {
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            data[0] = opt.outWidth;
            data[1] = opt.outHeight;
        } catch (OutOfMemoryError oom) {
        }
        return data;
    }

    /**
     * Draws src onto a solid background colour and paints the crop-frame drawable over it, all at
     * src's size. Returns null when src is null or any exception occurs.
     */
    public static Bitmap drawCropFrame(Context context, Bitmap src) {
        Bitmap bitmap = null;
        if (src != null) {
            try {
                int width = src.getWidth();
                int height = src.getHeight();
                // ARGB_4444 uses half the memory of ARGB_8888, at the cost of colour depth.
                Bitmap framed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Paint paint = new Paint();
                paint.setDither(true);
                paint.setFilterBitmap(true);

                Canvas canvas = new Canvas(framed);
                // The background fill shows through wherever src is transparent.
                canvas.drawColor(context.getResources().getColor(R.color._EDECE4));
                canvas.drawBitmap(src, 0, 0, paint);

                Drawable stencil = context.getResources().getDrawable(R.drawable.bitmap_crop_frame);
                // The stencil is stretched over the full bitmap bounds.
                stencil.setBounds(0, 0, width, height);
                stencil.draw(canvas);
                bitmap = framed;
            } catch (Exception e) {
            }
        }
        return bitmap;
    }


}
