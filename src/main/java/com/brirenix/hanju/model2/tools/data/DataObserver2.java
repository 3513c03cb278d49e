package com.brirenix.hanju.model2.tools.data;

import androidx.annotation.Nullable;

/**
 * The callbacks UIResourceLiveData gives for each state of a request: onLoading, then
 * onRequestDone followed by onSuccess or onError.
 */
public abstract class DataObserver2<T> {

    public void onLoading(@Nullable T data) {
    }

    public void onRequestDone(@Nullable T data) {
        // Every finished request passes through here, success or error, so onDataChanged is the
        // one place to handle both.
        onDataChanged(data);
    }

    public void onDataChanged(@Nullable T data) {
    }

    public abstract void onSuccess(T data);

    public void onError(@Nullable T data) {
        onFailure(data);
    }

    public void onFailure(@Nullable T data) {
    }
}
