/*
 * Handles only the router command kwh5, starting KidH5Activity with the bundle as extras and
 * returning true; any other command returns false.
 */
package com.quarinex.component.h5;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarinex.component.router.Router;

public class H5Router implements Router {
    @Override
    public boolean route(Context context, String command, Bundle bundle) {

        boolean handled = false;
        if (TextUtils.equals(command,"kwh5")){
            KidH5Activity.start(context,bundle);
            handled = true;
        }

        return handled;
    }
}
