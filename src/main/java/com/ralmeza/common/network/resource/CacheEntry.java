package com.ralmeza.common.network.resource;

/**
 * Data kept in memory with the time it was stored.
 */
public class CacheEntry<T> {

    public final T data;
    public final long timestamp;

    public CacheEntry(T data) {
        this.data = data;
        // Wall-clock time, so changing the device clock shifts any age computed from it.
        this.timestamp = System.currentTimeMillis();
    }
}
