package com.brirenix.hanju.model2.tools.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.ralmeza.common.network.response.NetworkResponse;

/**
 * Observes a request's states and reports its data whenever there is some: local data while the
 * network is asked, then the network's.
 */
public abstract class DataObserver<T> implements Observer<NetworkResponse<T>> {

    @Override
    public void onChanged(NetworkResponse<T> response) {
        // A response without data is skipped, whatever its state.
        if (response != null && response.data != null) {
            onDataChanged(response.data);
        }
    }

    /**
     * A chain of hooks, each calling the next. Overriding an earlier one stops the later ones
     * unless it calls super.
     */
    public void onDataChanged(@NonNull T data) {
        onData(data);
    }

    public void onData(@NonNull T data) {
        onSuccess(data);
    }

    public void onSuccess(@NonNull T data) {
        onDataLoaded(data);
    }

    public void onDataLoaded(@NonNull T data) {
    }
}
