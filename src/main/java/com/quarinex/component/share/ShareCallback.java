/*
 * Callbacks a share reporter is given: toggle loading, deliver the key response, and dispatch a
 * chosen channel.
 */
package com.quarinex.component.share;

import app.model.session.ApiResponse;

/**
 * 分享逻辑接口，如请求key
 **/
public interface ShareCallback {

    void showLoading();

    void hideLoading();

    void setKeyModel(ApiResponse response);

    void onShareTypeSelected(int shareType);
}
