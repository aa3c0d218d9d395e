/*
 * Callbacks for a request's result, error and completion, keyed by request and result codes.
 */
package com.quarinex.czjorg.base.common;

public interface RequestCallback {
    void onRequestResult(int requestCode, int resultCode);

    void onRequestError(int requestCode, int resultCode);

    void onRequestFinished();
}
