/*
 * route returns true when it handled the command; BundleConvertible maps parameter objects to and
 * from Bundles.
 */
package com.quarinex.component.router;

import android.content.Context;
import android.os.Bundle;

public interface Router {

    interface BundleConvertible<T> {
        Bundle toBundle();

        T fromBundle(Bundle bundle);
    }

    boolean route(Context context, String command, Bundle extras);

}
