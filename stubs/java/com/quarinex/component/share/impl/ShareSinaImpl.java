/*
 * Stand-in for the Sina Weibo share channel (share type 7). The app shares there through the Sina
 * Weibo SDK (Weibo's sign-in and share service), which is not part of this build. This plain
 * stand-in only lets the share panel run: the channel is offered, and a share through it reports
 * failure, so the panel shows its failure toast and the H5 page gets appShareFail().
 */
package com.quarinex.component.share.impl;

import android.content.Context;
import android.content.Intent;

import com.quarinex.component.share.ShareHandlerFactory;
import com.quarinex.component.share.ShareParam;

public class ShareSinaImpl implements ShareHandlerFactory.ShareDispatcher {

    public ShareSinaImpl(Context context) {
    }

    @Override
    public void share(ShareParam param, ShareHandlerFactory.ShareEventListener listener) {
        listener.onShareFailure();
    }

    @Override
    public boolean isShareAllowed(Context context, int type) {
        return true;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }
}
