/*
 * Runs a star search by keyword and publishes the result through mStarLiveData. Each search clears
 * the idol and star update flags under this class's name, then resets the live data and issues the
 * request.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrSearchStar;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.SearchStarApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.network.manager.IdolUpdateFlags;
import com.brirenix.hanju.network.manager.StarUpdateFlags;
import com.ralmeza.common.network.request.NetworkRequest;

import io.reactivex.Flowable;

public class SearchStarViewModel extends ViewModel {
    /**
     * Key under which this screen clears the update flags.
     */
    private static final String NAME = "SearchStarViewModel";
    private UIResourceLiveData<SvrSearchStar> mStarLiveData = new UIResourceLiveData<>();

    public void searchStar(final String keyword) {
        // Clearing here marks pending idol and star updates as seen for this screen at search
        // time.
        IdolUpdateFlags.getInstance().clear(NAME);
        StarUpdateFlags.getInstance().clear(NAME);
        LiveDataLoader.reset(mStarLiveData);

        NetworkRequest<SvrSearchStar> request = new NetworkRequest<SvrSearchStar>() {

            @Override
            public Flowable<SvrSearchStar> createCall() {
                return ServiceFactory.create(SearchStarApi.class).searchStar(keyword);
            }

        };
        LiveDataLoader.load(mStarLiveData, request);
    }

    public UIResourceLiveData<SvrSearchStar> getStarLiveData() {
        return mStarLiveData;
    }
}
