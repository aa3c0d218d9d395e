/*
 * Request callback that checks an ApiResponse's errno. The relogin code sends the stored request
 * code and type to the listener, and the success code calls onRespSuccess. Any other code becomes
 * a KidException passed to onFailure when shouldShowError allows it. Without a listener, or for a
 * response that is not an ApiResponse, the response goes straight to onRespSuccess. Subclasses
 * supply onRespSuccess and may override the codes.
 */
package app.response;

import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.RequestCallback;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.framework.exception.KidException;

public abstract class ResponseHandler<T> extends SimpleRequestCallback<T> implements ResponseCallback<T> {

    private RequestCallback listener;
    private int requestCode;
    private int requestType;

    public ResponseHandler() {

    }

    public ResponseHandler(RequestCallback listener, int requestCode, int requestType) {
        this.listener = listener;
        this.requestCode = requestCode;
        this.requestType = requestType;
    }

    @Override
    public int getReLoginCode() {
        return ApiResponse.ERRNO_RELOGIN;
    }

    @Override
    public int getSuccessCode() {
        return ApiResponse.SUCCESS_ERRNO;
    }

    @Override
    public boolean shouldShowError(T response) {
        return true;
    }

    @Override
    public void onSuccess(T response) {
        super.onSuccess(response);
        if (listener != null && (response instanceof ApiResponse)) {
            // The listener hears that the request ended before the errno is checked, whatever the
            // outcome.
            listener.onRequestFinished();
            // 处理传过来的 response
            if (((ApiResponse) response).getErrno() == getReLoginCode()) {
                listener.onRequestResult(requestCode, requestType);
            } else if (((ApiResponse) response).getErrno() == getSuccessCode()) {
                onRespSuccess(response);
            } else if (shouldShowError(response)) {
                onFailure(new KidException(((ApiResponse) response).getMessage()));
            }
        } else {
            onRespSuccess(response);
        }
    }
}
