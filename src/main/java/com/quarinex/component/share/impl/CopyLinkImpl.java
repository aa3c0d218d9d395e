/*
 * Copies the link as plain text labelled with the share title and reports success at once;
 * isShareAllowed answers true for any type.
 */
package com.quarinex.component.share.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.quarinex.component.share.ShareHandlerFactory;
import com.quarinex.component.share.ShareParam;

/**
 * Share type 8: puts the share link on the clipboard.
 */
public class CopyLinkImpl implements ShareHandlerFactory.ShareDispatcher {
    private Context context;

    public CopyLinkImpl(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareParam param, ShareHandlerFactory.ShareEventListener listener) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(param.getTitle(), param.getLink()));
        // Success is reported right after the copy, so the listener must not be null.
        listener.onShareSuccess();
    }

    @Override
    public boolean isShareAllowed(Context context, int type) {
        return true;
    }

    /**
     * Copying finishes at once, so there is no result to wait for.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
        // share needs the context, so it must not be called after release; ShareManager drops its
        // dispatchers once it releases them.
        context = null;
    }
}
