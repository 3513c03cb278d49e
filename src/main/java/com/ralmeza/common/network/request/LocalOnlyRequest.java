/*
 * Runs a synchronous local read on the io scheduler and emits it as a single response, never
 * LOADING.
 */
package com.ralmeza.common.network.request;

import com.ralmeza.common.network.resource.LoadResult;
import com.ralmeza.common.network.resource.ResponseSource;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads data from local storage only: SUCCESS from the DATABASE, or ERROR when nothing is there.
 */
public abstract class LocalOnlyRequest<T> {

    public abstract LoadResult<T> loadFromLocal();

    public Flowable<NetworkResponse<T>> asFlowable() {
        return Flowable.fromCallable(() -> {
            LoadResult<T> local = loadFromLocal();
            // A null or empty result counts as not found; an empty result's data is still passed
            // along with ERROR, so a stored empty list reaches the caller.
            boolean found = local != null && !local.empty;
            return new NetworkResponse<>(found ? ResponseStatus.SUCCESS : ResponseStatus.ERROR,
                    local == null ? null : local.data, null, ResponseSource.DATABASE);
        }).subscribeOn(Schedulers.io());
    }
}
