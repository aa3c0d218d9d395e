package com.quarinex.component.share.impl;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Share type 6: the same as WechatShareImpl, posted to WeChat Moments.
 */
public class WechatTimelineImpl extends WechatShareImpl {

    public WechatTimelineImpl(Context context) {
        super(context);
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
