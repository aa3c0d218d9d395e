/*
 * Handles only the route name kwsharing, opening the share screen with the given bundle and
 * reporting it handled; any other name returns false.
 */
package app.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarinex.component.share.ShareRouteHandler;
import com.quarinex.czjorg.ui.share.ShareActivity;

public class ShareRouter extends ShareRouteHandler {
    @Override
    public boolean route(Context context, String name, Bundle bundle) {
        if (TextUtils.equals(name,"kwsharing")){
            ShareActivity.startShareActivity(context,bundle);
            return true;
        }
        return false;
    }
}
