/*
 * WebView subclass that notifies a listener whenever a size change leaves the view taller than it
 * is wide.
 */
package com.quarinex.component.view;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    private OnLoadCompleteListener loadCompleteListener;

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context) {
        super(context);
    }

    public void setLoadCompleteListener(OnLoadCompleteListener listener) {
        this.loadCompleteListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Fires on every such resize, for example 1080x1920 but not 1920x1080 or a square, so the
        // listener may be called more than once.
        if (h > w) {
            if (loadCompleteListener != null) {
                loadCompleteListener.onLoadComplete(this);
            }
        }
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete(WebView webView);
    }
}
