package com.ralmeza.common.network.request;

/**
 * A request to the API whose reply is shown as it comes.
 */
public abstract class NetworkRequest<T> extends NetworkTransformRequest<T, T> {

    @Override
    public T transform(T data) {
        // The reply is shown as it comes, since both types are the same.
        return data;
    }
}
