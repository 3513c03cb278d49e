package com.ralmeza.common.network.request;

import com.ralmeza.common.network.resource.LoadResult;
import com.ralmeza.common.network.resource.ResponseSource;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * A network request that shows what local storage holds first. Local data comes as LOADING
 * from the DATABASE while the network is asked, or as SUCCESS when shouldFetch says no fetch is
 * needed; the network then gives SUCCESS, or ERROR that keeps the local data.
 */
public abstract class CacheRequest<ResultType, RequestType> extends NetworkTransformRequest<ResultType, RequestType> {

    public abstract LoadResult<ResultType> loadFromLocal();

    protected boolean shouldFetch() {
        return true;
    }

    @Override
    public Flowable<NetworkResponse<ResultType>> asFlowable() {
        // defer runs loadFromLocal again for each subscription, on the io thread chosen below.
        return Flowable.defer(() -> {
            LoadResult<ResultType> local = loadFromLocal();
            // Empty or missing local data counts as none, so the network is always asked in that
            // case.
            ResultType localData = local == null || local.empty ? null : local.data;
            // shouldFetch is consulted only when local data exists.
            boolean fetch = localData == null || shouldFetch();
            NetworkResponse<ResultType> localResponse = new NetworkResponse<>(
                    fetch ? ResponseStatus.LOADING
                            : ResponseStatus.SUCCESS,
                    localData, null, ResponseSource.DATABASE);
            if (!fetch) {
                return Flowable.just(localResponse);
            }
            // Local data goes out first. A failed fetch returns ERROR carrying that same local
            // data, so the screen keeps it.
            return fetch(localData).startWith(localResponse);
        }).subscribeOn(Schedulers.io());
    }
}
