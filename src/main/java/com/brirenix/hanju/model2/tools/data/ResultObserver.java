package com.brirenix.hanju.model2.tools.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.ralmeza.common.network.response.NetworkResponse;

/**
 * Observes a request's states and reports how it ends: onSuccess with the data, or onError
 * (an error, or a success without data). onFinish comes first at either end.
 */
public abstract class ResultObserver<T> implements Observer<NetworkResponse<T>> {

    @Override
    public void onChanged(NetworkResponse<T> response) {
        // A null emission carries no status, so it is dropped without any callback.
        if (response == null) {
            return;
        }
        switch (response.status) {
            case LOADING:
                onLoading(response.data);
                break;
            case SUCCESS:
                // onFinish runs before onSuccess or onError, so work common to both endings always
                // comes before the outcome.
                onFinish(response.data);
                // A success without data goes to onError with null. This keeps onSuccess's
                // argument non-null.
                if (response.data == null) {
                    onError(null);
                } else {
                    onSuccess(response.data);
                }
                break;
            case ERROR:
                onFinish(response.data);
                onError(response.data);
                break;
            // Any other status gives no callback at all.
            default:
                break;
        }
    }

    public abstract void onSuccess(@NonNull T data);

    public void onError(T data) {
        onFailure(data);
    }

    public void onFailure(T data) {
    }

    public void onLoading(@Nullable T data) {
    }

    public void onFinish(@Nullable T data) {
        onComplete(data);
    }

    public void onComplete(@Nullable T data) {
    }
}
