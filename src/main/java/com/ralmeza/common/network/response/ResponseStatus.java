package com.ralmeza.common.network.response;

/**
 * State of a request as the screens see it.
 */
public enum ResponseStatus {
    SUCCESS,
    ERROR,
    /**
     * LOADING is the state before the answer; SUCCESS or ERROR ends a request.
     */
    LOADING
}
