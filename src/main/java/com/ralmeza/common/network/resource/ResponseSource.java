package com.ralmeza.common.network.resource;

/**
 * Where the data of a response came from.
 */
public enum ResponseSource {
    NETWORK,
    /**
     * Marks data read from local storage by CacheRequest and LocalOnlyRequest.
     */
    DATABASE
}
