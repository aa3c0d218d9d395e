package image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks of ImageHelper.loadImage. Each does nothing unless overridden; a cancelled load is
 * reported as failed.
 */
public class SimpleImageLoadListener {

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    public void onLoadingFailed(String imageUri, View view) {
    }
}
