/*
 * Dispatchers are made on first use of a type and cached in a SparseArray keyed by type; a type
 * the factory cannot serve gives null, is not cached and is asked of the factory again on the next
 * call. share and isShareAllowed go through that cache, handleResult passes the activity result to
 * every cached dispatcher, and release frees them all and empties the cache.
 */
package com.quarinex.component.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.quarinex.component.share.impl.CopyLinkImpl;
import com.quarinex.component.share.impl.QqShareImpl;
import com.quarinex.component.share.impl.QzoneShareImpl;
import com.quarinex.component.share.impl.ShareSinaImpl;
import com.quarinex.component.share.impl.WechatShareImpl;
import com.quarinex.component.share.impl.WechatTimelineImpl;

/**
 * Hands each share type to the dispatcher its factory creates. One dispatcher is kept per type, so
 * activity results and release reach the dispatcher that shared.
 */
public class ShareManager {

    /**
     * With a null factory no type ever gets a dispatcher.
     */
    private ShareHandlerFactory factory;
    private SparseArray<ShareHandlerFactory.ShareDispatcher> dispatchers = new SparseArray<>();

    /**
     * Uses the channels of this package: 3 QQ, 4 QQ Zone, 5 WeChat, 6 WeChat Moments, 7 Sina
     * Weibo, 8 copy link.
     */
    public ShareManager() {
        // Any other type, such as 0 or 9, gets no dispatcher.
        this(new ShareHandlerFactory() {
            @Override
            public ShareDispatcher createDispatcher(Context context, int type) {
                switch (type) {
                    case 3:
                        return new QqShareImpl(context);
                    case 4:
                        return new QzoneShareImpl(context);
                    case 5:
                        return new WechatShareImpl(context);
                    case 6:
                        return new WechatTimelineImpl(context);
                    case 7:
                        return new ShareSinaImpl(context);
                    case 8:
                        return new CopyLinkImpl(context);
                    default:
                        return null;
                }
            }
        });
    }

    public ShareManager(ShareHandlerFactory factory) {
        this.factory = factory;
    }

    private ShareHandlerFactory.ShareDispatcher getDispatcher(Context context, int type) {
        // Only the context of the first call for a type reaches the factory; later calls with
        // another context reuse the cached dispatcher.
        ShareHandlerFactory.ShareDispatcher dispatcher = dispatchers.get(type);
        if (dispatcher == null && factory != null) {
            dispatcher = factory.createDispatcher(context, type);
            if (dispatcher != null) {
                dispatchers.put(type, dispatcher);
            }
        }
        return dispatcher;
    }

    /**
     * False for a type without a dispatcher.
     */
    public boolean isShareAllowed(Context context, int type) {
        ShareHandlerFactory.ShareDispatcher dispatcher = getDispatcher(context, type);
        return dispatcher != null && dispatcher.isShareAllowed(context, type);
    }

    public void share(Activity activity, int type, ShareParam param,
                      ShareHandlerFactory.ShareEventListener listener) {
        ShareHandlerFactory.ShareDispatcher dispatcher = getDispatcher(activity, type);
        // An unknown type is ignored and the listener is never called.
        if (dispatcher != null) {
            dispatcher.share(param, listener);
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < dispatchers.size(); i++) {
            // Every cached dispatcher gets the result, not only the one that shared.
            dispatchers.valueAt(i).handleResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        for (int i = 0; i < dispatchers.size(); i++) {
            dispatchers.valueAt(i).release();
        }
        // Emptied after releasing so later calls build new dispatchers rather than reuse released
        // ones.
        dispatchers.clear();
    }
}
