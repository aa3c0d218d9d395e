/*
 * Contracts for share handling: a permission check, forwarding of activity results, and release. A
 * dispatcher adds a share call with an outcome listener, and an abstract factory creates a
 * dispatcher for a context and channel type.
 */
package com.quarinex.component.share;

import android.content.Context;
import android.content.Intent;

/**
 * 创建分享实际处理器
 */
public abstract class ShareHandlerFactory {

    public interface ShareActionListener {
        boolean isShareAllowed(Context context, int type);

        void handleResult(int requestCode, int resultCode, Intent data);

        void release();
    }

    public abstract ShareDispatcher createDispatcher(Context context, int type);

    public interface ShareEventListener {
        void onShareSuccess();

        void onShareFailure();

        void onShareCancel();
    }

    public interface ShareDispatcher extends ShareActionListener {
        void share(ShareParam param, ShareEventListener listener);
    }


}
