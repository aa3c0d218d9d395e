/*
 * Callback that ignores start, success and failure; subclasses override only the events they
 * handle.
 */
package app.network;

import com.quarinex.framework.exception.KidException;

public class EmptyCallback<T> implements HttpApi.Callback<T> {

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onFailure(KidException error) {}

}
