/*
 * Supplies the image grid with its cells: createImageView builds a centre-cropped ImageView, and
 * displayImage loads a URL into it through Universal Image Loader. One shared instance is created
 * on first use.
 */
package com.quarinex.czjorg.ui.comment.widget;

import android.content.Context;
import android.widget.ImageView;

import app.util2.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class NineGridImageLoader implements LGNineGrideView.NineGridImageFactory {

    private static NineGridImageLoader instance;

    private NineGridImageLoader() {
    }

    /**
     * Created on first call; the synchronized block keeps two threads from both creating it.
     */
    public static NineGridImageLoader getInstance() {
        if (instance == null) {
            synchronized (NineGridImageLoader.class) {
                if (instance == null) {
                    instance = new NineGridImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // Centre crop fills each grid cell and trims the image edges that do not fit.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void displayImage(Context context, String url, ImageView imageView) {

        try {
            // Reporting a fixed 300 by 300 size makes the loader decode at that size, whatever
            // size the view has been measured to.
            ImageViewAware imageAware = new ImageViewAware(imageView) {
                @Override
                public int getWidth() {
                    return 300;
                }

                @Override
                public int getHeight() {
                    return 300;
                }
            };
            ImageLoader.getInstance().displayImage(url, imageAware, ImageLoaderUtil.DISPLAY_OPTIONS);
        } catch (Error e) {
            // errors while loading (e.g. out of memory) are ignored
        }
    }
}
