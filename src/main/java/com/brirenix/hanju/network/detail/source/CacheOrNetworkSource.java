/*
 * Combines a local and a network Flowable of NetworkResponse into one stream that first shows the
 * last local value as LOADING, then the network's non-loading results, filling failed results that
 * have no data with the local data.
 */
package com.brirenix.hanju.network.detail.source;

import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;

import org.reactivestreams.Subscriber;

import io.reactivex.Flowable;

/**
 * Shows what local storage holds while the network is asked, then the network's answer; when
 * the network fails, the error keeps the local data.
 */
public class CacheOrNetworkSource<T> extends Flowable<NetworkResponse<T>> {

    private final Flowable<NetworkResponse<T>> mLocal;
    private final Flowable<NetworkResponse<T>> mNetwork;

    public CacheOrNetworkSource(Flowable<NetworkResponse<T>> local, Flowable<NetworkResponse<T>> network) {
        mLocal = local;
        mNetwork = network;
    }

    @Override
    protected void subscribeActual(Subscriber<? super NetworkResponse<T>> subscriber) {
        // takeLast(1) waits for local to complete; if it completes empty, flatMap never subscribes
        // to the network. Example: local SUCCESS with 3 items, then network LOADING and ERROR
        // without data, gives LOADING(3 items) and ERROR(message, 3 items).
        mLocal.takeLast(1)
                .flatMap(local -> mNetwork
                        .filter(response -> response.status != ResponseStatus.LOADING)
                        .map(response -> response.status == ResponseStatus.ERROR && response.data == null
                                ? NetworkResponse.error(response.message, local.data)
                                : response)
                        .startWith(new NetworkResponse<>(ResponseStatus.LOADING, local.data, null, local.source)))
                .subscribe(subscriber);
    }
}
