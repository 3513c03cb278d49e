package com.ralmeza.common.network.request;

import com.ralmeza.common.network.response.NetworkResponse;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * A request to the API whose reply (RequestType) is turned into what the screen shows
 * (ResultType). asFlowable gives LOADING, then SUCCESS with the result or ERROR with the message.
 */
public abstract class NetworkTransformRequest<ResultType, RequestType> {

    public abstract Flowable<RequestType> createCall();

    public abstract ResultType transform(RequestType data);

    /**
     * Called with the reply before it is transformed.
     */
    public void preprocess(RequestType data) {
    }

    /**
     * Called with the reply before it is transformed, to store it.
     */
    public void saveCallResult(RequestType data) {
    }

    /**
     * Called with the result once it has been made.
     */
    public void onSuccess(ResultType result) {
    }

    public Flowable<NetworkResponse<ResultType>> asFlowable() {
        // LOADING, with no data, is emitted before the call is subscribed to.
        return fetch(null).startWith(NetworkResponse.<ResultType>loading(null));
    }

    /**
     * The network call as SUCCESS or ERROR; an error keeps the data given.
     */
    Flowable<NetworkResponse<ResultType>> fetch(final ResultType dataOnError) {
        // defer makes the call once per subscription, so resubscribing repeats the request.
        return Flowable.defer(this::createCall)
                .subscribeOn(Schedulers.io())
                .map(data -> {
                    // Steps run in this order: preprocess, saveCallResult, transform, onSuccess. A
                    // throw in any of them becomes ERROR below.
                    preprocess(data);
                    saveCallResult(data);
                    ResultType result = transform(data);
                    NetworkResponse<ResultType> response = NetworkResponse.success(result);
                    onSuccess(result);
                    return response;
                })
                .onErrorReturn(throwable -> NetworkResponse.error(throwable.getMessage(), dataOnError));
    }
}
