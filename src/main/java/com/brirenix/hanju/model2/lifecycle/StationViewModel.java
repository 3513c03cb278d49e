/*
 * Two independent loads, each into its own live data through LiveDataLoader: the stations list,
 * and a station's reference by its stid. They share no state, so the screen decides their order.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.net.bean.LiveStationsResult;
import com.brirenix.hanju.model.net.bean.StationRefResult;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.LiveApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;

/**
 * The live TV stations list, and where a station's live picture comes from.
 */
public class StationViewModel extends ViewModel {

    private final UIResourceLiveData<LiveStationsResult> mStationsResource = new UIResourceLiveData<>();

    private final UIResourceLiveData<StationRefResult> mStationRef = new UIResourceLiveData<>();

    public UIResourceLiveData<LiveStationsResult> getStationsResource() {
        return mStationsResource;
    }

    public UIResourceLiveData<StationRefResult> getStationRef() {
        return mStationRef;
    }

    public void loadStations() {
        LiveDataLoader.load(mStationsResource, () -> ServiceFactory.create(LiveApi.class).getStations());
    }

    public void fetchStationRef(int stid) {
        // A reference can be fetched for any stid without loading the stations list first; stid is
        // sent unchanged.
        LiveDataLoader.load(mStationRef, () -> ServiceFactory.create(LiveApi.class).getStationRef(stid));
    }
}
