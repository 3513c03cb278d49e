/*
 * Hands the ban request to LiveDataLoader with mBanForeverData as its target, so the screen learns
 * the outcome only by observing getBanForeverData; every ban reports into the same LiveData.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.bean.BanPermanentInfoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.TopicManageApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;

/**
 * The manage screen's permanent ban; its answer comes through getBanForeverData.
 */
public class TopicOperateViewModel extends ViewModel {

    /**
     * Final and created with the model, so the screen can observe it before the first ban is sent.
     */
    private final UIResourceLiveData<SvrBaseBean> mBanForeverData = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrBaseBean> getBanForeverData() {
        return mBanForeverData;
    }

    public void banForever(final BanPermanentInfoBean ban) {
        LiveDataLoader.load(mBanForeverData, () -> ServiceFactory.create(TopicManageApi.class).banForever(ban));
    }
}
