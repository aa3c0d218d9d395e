/*
 * Server reply that adds a typed payload to the common status fields.
 */
package com.quarinex.czjorg.base.common;

public class DataResponse<T> extends ApiResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
