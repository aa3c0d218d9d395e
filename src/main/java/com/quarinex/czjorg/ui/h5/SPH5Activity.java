/*
 * A web-page screen built on KidH5Activity that hosts an SPH5Fragment, swaps in its own toolbar
 * icons, and hands web file-upload requests to BBSAlbumGalleryActivity. start and startWithBundle
 * pack a WebParams into the Intent extras, and createFragment later turns that Bundle into the
 * fragment, with this screen as its listener. A file request stores the WebView callback in a
 * field and launches the gallery with a request code. onActivityResult matches that code back to
 * the stored callback. The screen is kept in ActivityStack from onCreate to onDestroy.
 */
package com.quarinex.czjorg.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import app.util2.ActivityStack;

import com.quarinex.component.h5.KidH5Activity;
import com.quarinex.component.router.WebParams;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.gallery.BBSAlbumGalleryActivity;

import java.util.ArrayList;

public class SPH5Activity extends KidH5Activity {

    /**
     * Ignores its argument: the parent always receives false, whatever callers pass.
     */
    @Override
    public void setUrlState(boolean urlState){
        super.setUrlState(false);
    }

    /**
     * Builds a WebParams holding only the URL; startWithBundle is the same route for callers that
     * fill in more parameters.
     */
    public static void start(Context context, String url){
        WebParams params = new WebParams();
        params.setUrl(url);
        Intent intent = new Intent(context, SPH5Activity.class);
        intent.putExtras(params.toBundle());
        context.startActivity(intent);
    }

    /**
     * Registers with ActivityStack; onDestroy removes the same instance, so the two calls stay
     * paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * Returning false turns off the parent's swipe gesture for this screen.
     */
    @Override
    protected boolean isSwipeEnabled(){
        return false;
    }

    public static void startWithBundle(Context context, WebParams params){
        Intent intent = new Intent(context, SPH5Activity.class);
        intent.putExtras(params.toBundle());
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        // The bundle is the Intent extras written by start or startWithBundle; passing this lets
        // the fragment report web events back to the screen.
        return SPH5Fragment.fromBundle(bundle, this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super.initViews and only replaces the images of the parent's back, close and
        // share buttons.
        ImageView back = (ImageView)findViewById(R.id.iv_h5_back);
        ImageView close = (ImageView)findViewById(R.id.iv_h5_cancel);
        ImageView share = (ImageView)findViewById(R.id.iv_h5_share);
        back.setImageResource(R.drawable.icon_default_back);
        close.setImageResource(R.drawable.icon_sph5_close);
        share.setImageResource(R.drawable.icon_gray_share);
    }

    @Override
    public boolean shouldInterceptUrl(String url){
        if (!TextUtils.isEmpty(url) && url.trim().startsWith("http://m.amap.com/")){
            //地图地址不拦截
            return false;
        }
        return super.shouldInterceptUrl(url);
    }

    /**
     * Pending WebView callbacks: uploadMessage for the legacy single-file request,
     * uploadMessageArray for onShowFileChooser. Each is filled before the gallery opens and is
     * read when its result comes back.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Request codes that tell onActivityResult which pending callback a gallery result belongs to.
     */
    private final int fileChooserSingleCode = 1;
    private final int fileChooserMultipleCode = 2;

    @Override
    public void openFileChooserLegacy(ValueCallback<Uri> uploadMsg,
            String acceptType, String capture) {
        uploadMessage = uploadMsg;
        BBSAlbumGalleryActivity.startForResult(this, fileChooserSingleCode);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells WebView this screen now owns the chooser and will answer later
        // through filePathCallback.
        uploadMessageArray = filePathCallback;
        BBSAlbumGalleryActivity.startForResult(this, fileChooserMultipleCode);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first Uri of the EXTRA_STREAM list is used, for both request codes. A null
        // Intent or an empty list leaves result null. That null is passed to the callback, so
        // WebView treats the pick as cancelled.
        Uri result = null;
        if (data != null){
            ArrayList<Uri> uris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null && !uris.isEmpty()){
                result = uris.get(0);
            }
        }
        switch (requestCode){
            case fileChooserSingleCode:
                if (uploadMessage != null){
                    if (result != null){
                        uploadMessage.onReceiveValue(result);
                    }else{
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                }

                break;
            case fileChooserMultipleCode:
                if (uploadMessageArray != null){
                    if (result != null){
                        uploadMessageArray.onReceiveValue(new Uri[]{result});
                    }else{
                        uploadMessageArray.onReceiveValue(null);
                        uploadMessageArray = null;
                    }
                }
                break;

            case 0:
                if (uploadMessageArray != null){
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
                break;
        }
    }
}
