package image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images through Universal Image Loader, which must be initialised by the application.
 */
public class ImageHelper {

    /**
     * Loads uri as a bitmap of about width x height pixels and reports to listener on the main
     * thread.
     */
    public static void loadImage(String uri, int width, int height, final SimpleImageLoadListener listener) {
        ImageLoader.getInstance().loadImage(uri, new ImageSize(width, height), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingFailed(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingFailed(imageUri, view);
            }
        });
    }
}
