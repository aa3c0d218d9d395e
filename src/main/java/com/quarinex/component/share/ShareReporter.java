package com.quarinex.component.share;

import com.quarinex.framework.exception.KidException;

import app.model.session.ApiResponse;
import app.network.HttpApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a share to the server and asks it for the recommender key. A forced report selects the
 * share type once the reply, or a failure, is in, so the share goes out either way.
 */
public class ShareReporter {

    private ShareCallback listener;

    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * @param channel share type, 0 for the report made when the panel opens
     * @param force   true when the user picked the type and waits for the share
     */
    public void reportShare(final int channel, String title, String linkType, String linkId,
                            String secondType, final boolean force) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", String.valueOf(channel));
        params.put("title", title);
        params.put("linktype", linkType);
        params.put("linkid", linkId);
        params.put("secondtype", secondType);
        new ShareKeyRequest().requestShareKey(params, new HttpApi.Callback<ApiResponse>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.showLoading();
                }
            }

            @Override
            public void onFailure(KidException error) {
                onReported(null, channel, force);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                onReported(data, channel, force);
            }
        });
    }

    private void onReported(ApiResponse response, int channel, boolean force) {
        if (listener == null) {
            return;
        }
        listener.hideLoading();
        listener.setKeyModel(response);
        if (force) {
            listener.onShareTypeSelected(channel);
        }
    }
}
