package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the camera app and crops an image with the system crop activity; both answer
 * in the activity's onActivityResult with the given request code.
 */
public class PictureHelper {

    private static final String FILE_PROVIDER_AUTHORITY = "com.quarinex.czjorj.fileprovider";
    private static final PictureHelper instance = new PictureHelper();

    public static PictureHelper getInstance() {
        return instance;
    }

    /**
     * Starts the camera app writing to a new file in the app's Pictures directory (a root of the
     * app's FileProvider, through which the camera app is handed the file).
     *
     * @return the file:// Uri of the photo to come, or null when no camera app or no storage
     */
    public Uri openCamera(Activity activity, int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(activity, Uri.fromFile(file), intent));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Crops src to aspectX:aspectY, scaled to outputX x outputY, into out.
     */
    public void cropImage(Activity activity, Uri src, Uri out, int aspectX, int aspectY,
                          int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(shareable(activity, src, intent), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * From Android 7 a file:// Uri may not leave the app: it is handed on as a content:// Uri of
     * the app's FileProvider, which the intent lets the receiver read and write.
     */
    private Uri shareable(Activity activity, Uri uri, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(uri.getScheme())) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
        }
        return uri;
    }
}
