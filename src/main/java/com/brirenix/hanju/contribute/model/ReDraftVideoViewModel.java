/*
 * Resubmits an existing video draft. reDraftVideo marks mDraftLiveDate as loading, then hands
 * LiveDataLoader a request whose createCall sends the whole SvrSubmitVideoBean through
 * DraftApi.reDraftVideo. getReDraftResult returns that same LiveData, so every call reports
 * through one observable.
 */
package com.brirenix.hanju.contribute.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.contribute.model.bean.SvrSubmitVideoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.request.NetworkRequest;

import io.reactivex.Flowable;

public class ReDraftVideoViewModel extends ViewModel {

    /**
     * One LiveData serves every call, and as a LiveData it holds only the latest state, so a later
     * call's state replaces an earlier one's.
     */
    private UIResourceLiveData<SvrBaseBean> mDraftLiveDate = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrBaseBean> getReDraftResult() {
        return mDraftLiveDate;
    }

    public void reDraftVideo(final SvrSubmitVideoBean videoBean) {
        LiveDataLoader.startLoading(mDraftLiveDate);
        NetworkRequest<SvrBaseBean> networkRequest = new NetworkRequest<SvrBaseBean>() {

            @Override
            public Flowable<SvrBaseBean> createCall() {
                return ServiceFactory.create(DraftApi.class).reDraftVideo(videoBean);
            }

        };
        LiveDataLoader.load(mDraftLiveDate, networkRequest);
    }

}
