/*
 * Loads recommended stars from HotVideosService into one LiveData, first consuming both
 * IdolUpdateFlags and StarUpdateFlags under its NAME key.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrRecommendStar;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.HotVideosService;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.network.manager.IdolUpdateFlags;
import com.brirenix.hanju.network.manager.StarUpdateFlags;
import com.ralmeza.common.network.request.NetworkRequest;

import io.reactivex.Flowable;

public class FansAssistViewModel extends ViewModel {

    /**
     * Key this class uses with both flag holders.
     */
    private static final String NAME = "FansAssistViewModel";

    private UIResourceLiveData<SvrRecommendStar> mStarLiveData = new UIResourceLiveData<>();

    public void loadData() {
        // Both flags are consumed before the request is made, whatever the request's outcome.
        IdolUpdateFlags.getInstance().consume(NAME);
        StarUpdateFlags.getInstance().consume(NAME);
        LiveDataLoader.startLoading(mStarLiveData);
        NetworkRequest<SvrRecommendStar> request = new NetworkRequest<SvrRecommendStar>() {
            @Override
            public Flowable<SvrRecommendStar> createCall() {
                return ServiceFactory.create(HotVideosService.class).loadRecommendStars();
            }
        };
        LiveDataLoader.load(mStarLiveData, request);
    }

    public UIResourceLiveData<SvrRecommendStar> getLiveData() {
        return mStarLiveData;
    }

}
