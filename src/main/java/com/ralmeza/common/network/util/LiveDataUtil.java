package com.ralmeza.common.network.util;

import androidx.lifecycle.LiveData;

import com.ralmeza.common.network.response.NetworkResponse;

public class LiveDataUtil {

    /**
     * The data of the response the LiveData holds, or null when it holds none.
     */
    public static <T> T getData(LiveData<NetworkResponse<T>> liveData) {
        // getValue is null until something is set, so that case and a response without data both
        // return null.
        NetworkResponse<T> response = liveData.getValue();
        return response == null ? null : response.data;
    }
}
