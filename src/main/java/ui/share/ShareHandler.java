/*
 * Sends every share request to ShareQrcodeActivity with the ShareParam's bundle, whatever the
 * share type. The event listener is never called, result handling and release do nothing, and
 * isShareAllowed always returns true, so this dispatcher never refuses a share.
 */
package ui.share;

import android.content.Context;
import android.content.Intent;

import com.quarinex.component.share.ShareHandlerFactory;
import com.quarinex.component.share.ShareParam;
import com.quarinex.czjorg.ui.share.ShareQrcodeActivity;

public class ShareHandler implements ShareHandlerFactory.ShareDispatcher {
    private Context context;
    public ShareHandler(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareParam model, ShareHandlerFactory.ShareEventListener shareEventListener) {
        ShareQrcodeActivity.startQrcodeShare(context, model.toBundle());
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean isShareAllowed(Context context, int type) {
        return true;
    }

    @Override
    public void release() {

    }
}
