/*
 * Stand-in for the Qzone share channel (share type 4). The app shares there through the QQ open SDK
 * (Tencent's sign-in and share service), which is not part of this build; like QqShareImpl, the
 * channel is offered and a share through it reports failure.
 */
package com.quarinex.component.share.impl;

import android.content.Context;

public class QzoneShareImpl extends QqShareImpl {

    public QzoneShareImpl(Context context) {
        super(context);
    }
}
