/*
 * Requests a share key with the inherited GET call, passing the caller's query parameters and
 * callback along.
 */
package com.quarinex.component.share;

import api.ApiServiceImpl;
import app.network.HttpApi;

import java.util.Map;

public class ShareKeyRequest extends ApiServiceImpl {
    public void requestShareKey(Map<String, String> params, HttpApi.Callback callback) {
        this.get("https://activity.sharehost.example/activity/commercialInterface/getKey.do", params, callback);
    }
}
