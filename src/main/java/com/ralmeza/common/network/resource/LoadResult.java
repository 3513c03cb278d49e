package com.ralmeza.common.network.resource;

/**
 * What a request found in local storage: data, or nothing usable.
 */
public class LoadResult<T> {

    public final T data;
    public final boolean empty;

    private LoadResult(T data, boolean empty) {
        this.data = data;
        this.empty = empty;
    }

    public static <T> LoadResult<T> success(T data) {
        return new LoadResult<>(data, false);
    }

    /**
     * Empty results may still hold data. CacheRequest ignores it, while LocalOnlyRequest passes it
     * on with ERROR.
     */
    public static <T> LoadResult<T> empty(T data) {
        return new LoadResult<>(data, true);
    }
}
