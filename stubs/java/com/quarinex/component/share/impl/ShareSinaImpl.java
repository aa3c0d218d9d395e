/*
 * Stand-in for the Sina Weibo share channel (share type 7). The app shares there through the Weibo
 * SDK (Weibo's sign-in and share service), which is not part of this build; like QqShareImpl, the
 * channel is offered and a share through it reports failure.
 */
package com.quarinex.component.share.impl;

import android.content.Context;

public class ShareSinaImpl extends QqShareImpl {

    public ShareSinaImpl(Context context) {
        super(context);
    }
}
