/*
 * Builds a WeChat message from a ShareParam and hands it to the WeChat open SDK for the chat scene
 * given by getScene. The constructor creates the SDK API object with the app id from the app's
 * third-party account settings and registers that id. share then sends either an image message or
 * a web page message with title, description and an optional JPEG thumbnail. Only a refused send
 * reaches the listener from here. A subclass changes the target by overriding getScene, and
 * release detaches the API object.
 */
package com.quarinex.component.share.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import api.AppInternal;

import com.quarinex.component.share.ShareHandlerFactory;
import com.quarinex.component.share.ShareParam;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Share type 5: sends the link, or the bitmap alone when the param is image only, to a WeChat
 * friend. WeChat reports the result to WxShareActivity, which posts it as a ShareActivityEvent.
 */
public class WechatShareImpl implements ShareHandlerFactory.ShareDispatcher {
    /**
     * Largest thumbnail edge in pixels, for example a 600x300 bitmap gives scale min(0.25, 0.5) =
     * 0.25 and a 150x75 thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    private Context context;
    private IWXAPI wxApi;

    public WechatShareImpl(Context context) {
        this.context = context;
        String appId = AppInternal.instance.getAppProxy().getThirdAccount().getWxAppid();
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public void share(ShareParam param, ShareHandlerFactory.ShareEventListener listener) {
        Bitmap bitmap = param.getBitmap();
        WXMediaMessage message;
        // An image-only param without a bitmap falls through to the web page message, so the link
        // is always sent in that case.
        if (param.isOnlyImage() && bitmap != null) {
            message = new WXMediaMessage(new WXImageObject(bitmap));
        } else {
            message = new WXMediaMessage(new WXWebpageObject(param.getLink()));
            message.title = param.getTitle();
            message.description = param.getContent();
            // A drawable id of 0 means no resource; the decoded resource is used only when the
            // param carries no bitmap, and only as the thumbnail.
            if (bitmap == null && param.getDrawable() != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), param.getDrawable());
            }
        }
        if (bitmap != null) {
            // In the image-only branch the same bitmap that is sent also becomes the thumbnail.
            message.thumbData = toThumbData(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds labels the request, so two sends in the same
        // millisecond get the same label.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = getScene();
        // A false return means WeChat did not take the request, so failure is reported at once; a
        // true return says nothing about the final result.
        if (!wxApi.sendReq(req)) {
            listener.onShareFailure();
        }
    }

    /**
     * The thumbnail is scaled to fit THUMB_SIZE, which keeps it under WeChat's 32 KB limit.
     */
    private byte[] toThumbData(Bitmap bitmap) {
        // The smaller of the two ratios keeps the aspect ratio and makes the longer side fit
        // THUMB_SIZE.
        float scale = Math.min((float) THUMB_SIZE / bitmap.getWidth(), (float) THUMB_SIZE / bitmap.getHeight());
        Bitmap thumb = bitmap;
        // Bitmaps already within 150x150 are compressed as they are and never scaled up.
        if (scale < 1) {
            // Each side is kept at least one pixel, for example a 3000x1 image gives scale 0.05
            // and a height of round(0.05) = 0, raised to 1.
            thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    @Override
    public boolean isShareAllowed(Context context, int type) {
        // The context and type arguments are ignored; only whether the WeChat app is installed
        // decides.
        return wxApi.isWXAppInstalled();
    }

    /**
     * WeChat answers through WxShareActivity, not through activity results.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
        wxApi.detach();
    }
}
