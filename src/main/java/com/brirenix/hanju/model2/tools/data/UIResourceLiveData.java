/*
 * A MutableLiveData of NetworkResponse with an extra observe overload that turns each response
 * into DataObserver2 callbacks. Both ERROR and SUCCESS call onRequestDone before onError or
 * onSuccess. A null response, or a SUCCESS whose data is null, is reported through onError(null),
 * so onSuccess only ever receives non-null data.
 */
package com.brirenix.hanju.model2.tools.data;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ralmeza.common.network.response.NetworkResponse;

public class UIResourceLiveData<T> extends MutableLiveData<NetworkResponse<T>> {

    public void observe(LifecycleOwner owner, DataObserver2<T> observer) {
        final DataObserver2<T> callback = observer;
        // If either the owner or the observer is null, nothing is registered and no error is
        // raised.
        if (callback != null && owner != null) {
            // 不需要手动处理生命周期噢，lifecycle会自动处理
            observe(owner, new Observer<NetworkResponse<T>>() {
                @Override
                public void onChanged(@Nullable NetworkResponse<T> responseState) {
                    // A null posted value is treated as a failed request: done first, then an
                    // error with null data.
                    if (responseState == null) {
                        callback.onRequestDone(null);
                        callback.onError(null);
                    } else {
                        switch (responseState.status) {
                            case LOADING:
                                callback.onLoading(responseState.data);
                                break;
                            case ERROR:
                                callback.onRequestDone(responseState.data);
                                callback.onError(responseState.data);
                                break;
                            case SUCCESS:
                                callback.onRequestDone(responseState.data);
                                // For example, SUCCESS with data == null calls onRequestDone(null)
                                // and then onError(null) rather than onSuccess.
                                if (responseState.data == null) {
                                    callback.onError(null);
                                } else {
                                    callback.onSuccess(responseState.data);
                                }
                                break;
                            // Any other status is ignored without calling the observer.
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }
}
