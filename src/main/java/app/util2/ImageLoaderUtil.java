package app.util2;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppContext;

/**
 * Network images through Universal Image Loader, cached in memory and on disk, with the app's
 * placeholder while loading and on failure.
 */
public class ImageLoaderUtil {

    public static final DisplayImageOptions DEFAULT_OPTIONS =
            buildOptions(R.drawable.icon_load_square_default, null, Bitmap.Config.RGB_565);
    public static final DisplayImageOptions DEFAULT_PLACEHOLDER = DEFAULT_OPTIONS;
    public static final DisplayImageOptions PLACEHOLDER = DEFAULT_OPTIONS;
    public static final DisplayImageOptions DISPLAY_OPTIONS = DEFAULT_OPTIONS;
    public static final DisplayImageOptions DEFAULT_AVATAR =
            buildOptions(R.drawable.icon_load_square_default, null, Bitmap.Config.ARGB_8888);
    public static final DisplayImageOptions avatarOptions = DEFAULT_AVATAR;
    /**
     * Full quality, for the image preview.
     */
    public static final DisplayImageOptions IMAGE_OPTIONS =
            buildOptions(R.drawable.transparent, null, Bitmap.Config.ARGB_8888);

    public static void initialize() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContext.getInstance())
                .defaultDisplayImageOptions(DEFAULT_OPTIONS)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Options that show placeholderRes while loading, for an empty url and on failure; displayer
     * may be null for the plain one.
     */
    public static DisplayImageOptions buildOptions(int placeholderRes, BitmapDisplayer displayer,
                                                   Bitmap.Config config) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(config);
        if (displayer != null) {
            builder.displayer(displayer);
        }
        return builder.build();
    }

    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void display(ImageView imageView, String url, DisplayImageOptions options) {
        displayImage(imageView, url, options);
    }

    public static void load(ImageView imageView, String url, DisplayImageOptions options) {
        displayImage(imageView, url, options);
    }

    /**
     * The image server's scaled copy of url: cropped to width x height at the given JPEG quality.
     */
    public static String buildThumbUrl(String url, int width, int height, int quality) {
        return url + "?imageView2/1/w/" + width + "/h/" + height + "/q/" + quality;
    }

    /**
     * Pauses loading while a list flings and resumes it when the list stops.
     */
    public static AbsListView.OnScrollListener pauseOnScroll(AbsListView.OnScrollListener listener) {
        return new PauseOnScrollListener(ImageLoader.getInstance(), false, true, listener);
    }

    /**
     * The same for a RecyclerView.
     */
    public static RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.getInstance().pause();
                } else {
                    ImageLoader.getInstance().resume();
                }
            }
        };
    }
}
