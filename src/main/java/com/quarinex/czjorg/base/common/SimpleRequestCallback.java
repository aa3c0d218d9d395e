/*
 * No-op HttpApi callback: subclasses override only the start, success or failure hooks they need,
 * and the rest do nothing.
 */
package com.quarinex.czjorg.base.common;

import com.quarinex.framework.exception.KidException;

import app.network.HttpApi;

/**
 * 提供默认空实现的 api callback
 */
public class SimpleRequestCallback<T> implements HttpApi.Callback<T> {
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(T data) {

    }

    @Override
    public void onFailure(KidException excep) {

    }
}
