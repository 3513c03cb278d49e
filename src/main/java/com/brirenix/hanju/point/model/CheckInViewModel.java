/*
 * Holds one LiveData each for the check-in and daily launch requests. Each method hands its
 * LiveData and a request supplier to LiveDataLoader, and the screen observes the getters for the
 * NetworkResponse.
 */
package com.brirenix.hanju.point.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.PointApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.point.model.bean.SvrCheckinResult;
import com.ralmeza.common.network.response.NetworkResponse;

/**
 * The day's check-in and daily launch tasks, each sent to the server for its points.
 */
public class CheckInViewModel extends ViewModel {

    /**
     * The two results are kept apart so a check-in reply and a daily launch reply never overwrite
     * each other.
     */
    private final MutableLiveData<NetworkResponse<SvrCheckinResult>> mCheckInResult = new MutableLiveData<>();
    private final MutableLiveData<NetworkResponse<SvrCheckinResult>> mDLaunchResult = new MutableLiveData<>();

    public MutableLiveData<NetworkResponse<SvrCheckinResult>> getCheckInResult() {
        return mCheckInResult;
    }

    public MutableLiveData<NetworkResponse<SvrCheckinResult>> getDLaunchResult() {
        return mDLaunchResult;
    }

    public void checkIn() {
        // ServiceFactory.create runs only when the supplier is called, not when checkIn is.
        LiveDataLoader.load(mCheckInResult, () -> ServiceFactory.create(PointApi.class).checkIn());
    }

    public void dailyLaunch() {
        LiveDataLoader.load(mDLaunchResult, () -> ServiceFactory.create(PointApi.class).dailyLaunch());
    }
}
