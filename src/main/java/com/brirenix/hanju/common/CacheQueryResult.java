package com.brirenix.hanju.common;

/**
 * The result of a database query run off the main thread (Rx does not carry nulls).
 */
public class CacheQueryResult<T> {
    /**
     * May be null; the wrapper lets an Rx stream carry that.
     */
    public final T data;

    public CacheQueryResult(T data) {
        this.data = data;
    }
}
