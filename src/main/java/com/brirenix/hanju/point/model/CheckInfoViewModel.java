/*
 * Holds the check-in status reply in one LiveData, filled through LiveDataLoader when
 * requestCheckInfo is called.
 */
package com.brirenix.hanju.point.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.PointApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.point.model.bean.SvrCheckInfo;
import com.ralmeza.common.network.response.NetworkResponse;

/**
 * Whether the user has checked in today and for how many days in a row.
 */
public class CheckInfoViewModel extends ViewModel {

    private final MutableLiveData<NetworkResponse<SvrCheckInfo>> mCheckInfo = new MutableLiveData<>();

    public MutableLiveData<NetworkResponse<SvrCheckInfo>> getCheckInfo() {
        return mCheckInfo;
    }

    /**
     * Each call starts a new request into the same LiveData, and observers see the latest
     * NetworkResponse.
     */
    public void requestCheckInfo() {
        LiveDataLoader.load(mCheckInfo, () -> ServiceFactory.create(PointApi.class).getCheckInfo());
    }
}
