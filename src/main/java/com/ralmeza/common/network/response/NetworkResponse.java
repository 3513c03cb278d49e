package com.ralmeza.common.network.response;

import com.ralmeza.common.network.resource.ResponseSource;

/**
 * One state of a request: its status, the data it has so far, an error message and the source of
 * the data.
 */
public class NetworkResponse<T> {

    public final ResponseStatus status;
    public final T data;
    public final String message;
    /**
     * The only field that is not final, so source can be changed after creation; the factories set
     * NETWORK.
     */
    public ResponseSource source;

    public NetworkResponse(ResponseStatus status, T data, String message, ResponseSource source) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.source = source;
    }

    public static <T> NetworkResponse<T> success(T data) {
        return new NetworkResponse<>(ResponseStatus.SUCCESS, data, null, ResponseSource.NETWORK);
    }

    /**
     * The message comes before the data here, unlike the constructor. The data lets an error keep
     * what was already shown.
     */
    public static <T> NetworkResponse<T> error(String message, T data) {
        return new NetworkResponse<>(ResponseStatus.ERROR, data, message, ResponseSource.NETWORK);
    }

    public static <T> NetworkResponse<T> loading(T data) {
        return new NetworkResponse<>(ResponseStatus.LOADING, data, null, ResponseSource.NETWORK);
    }
}
