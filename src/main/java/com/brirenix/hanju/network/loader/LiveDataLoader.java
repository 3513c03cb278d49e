package com.brirenix.hanju.network.loader;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.ralmeza.common.network.request.NetworkTransformRequest;
import com.ralmeza.common.network.response.NetworkResponse;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Runs a request and sets each of its states (LOADING, then SUCCESS or ERROR) into a LiveData, on
 * the main thread, so that observers see every state.
 */
public class LiveDataLoader {

    /**
     * A call whose reply is shown as it comes.
     */
    public interface LoadRequest<T> {
        /**
         * Its reply passes through unchanged.
         */
        Flowable<T> createCall();
    }

    /**
     * Values are set on the main thread, where setValue must run. A thrown error, as opposed to an
     * ERROR response, becomes an error with its message and null data.
     */
    public static <T> void load(MutableLiveData<NetworkResponse<T>> liveData,
                                Flowable<NetworkResponse<T>> request) {
        request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(liveData::setValue,
                        throwable -> liveData.setValue(NetworkResponse.error(throwable.getMessage(), null)));
    }

    public static <T> void load(MutableLiveData<NetworkResponse<T>> liveData,
                                NetworkTransformRequest<T, ?> request) {
        load(liveData, request.asFlowable());
    }

    /**
     * Wrapped with a transform that returns the data unchanged.
     */
    public static <T> void load(MutableLiveData<NetworkResponse<T>> liveData, LoadRequest<T> request) {
        load(liveData, new NetworkTransformRequest<T, T>() {
            @Override
            public Flowable<T> createCall() {
                return request.createCall();
            }

            @Override
            public T transform(T data) {
                return data;
            }
        });
    }

    /**
     * Drops the answer the LiveData holds, so that observers do not take it for the next request's;
     * it then holds a loading state without data.
     */
    public static <T> void reset(MutableLiveData<NetworkResponse<T>> liveData) {
        // With no value yet, nothing is set, so observers get no extra loading state.
        if (liveData.getValue() != null) {
            startLoading(liveData);
        }
    }

    /**
     * A loading state with null data.
     */
    public static <T> void startLoading(MutableLiveData<NetworkResponse<T>> liveData) {
        setValue(liveData, NetworkResponse.loading(null));
    }

    /**
     * Sets the value at once on the main thread, and posts it from other threads.
     */
    public static <T> void setValue(MutableLiveData<T> liveData, T value) {
        // setValue only works on the main thread. From other threads postValue is used; it applies
        // later, and of several posts made before then only the last is seen.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
