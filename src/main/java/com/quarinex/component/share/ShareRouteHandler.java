/*
 * Handles only the router path "kwsharing": it opens the share screen with the given bundle as
 * extras and returns true. Any other path, including null, returns false.
 */
package com.quarinex.component.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarinex.component.router.Router;

public class ShareRouteHandler implements Router {
    @Override
    public boolean route(Context context, String path, Bundle bundle) {
        if (TextUtils.equals(path, "kwsharing")) {
            KidShareActivity.start(context, bundle);
            return true;
        }
        return false;
    }
}
