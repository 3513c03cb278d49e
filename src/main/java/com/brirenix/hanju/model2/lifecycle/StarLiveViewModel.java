/*
 * Loads the stars' live rooms page by page into one UIResourceLiveData through LiveDataLoader.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.bean.RoomListResult;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.LiveApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;

/**
 * The stars' live rooms, a page at a time.
 */
public class StarLiveViewModel extends ViewModel {

    private final UIResourceLiveData<RoomListResult> mRooms = new UIResourceLiveData<>();

    public UIResourceLiveData<RoomListResult> getRooms() {
        return mRooms;
    }

    public void getLiveRoom(int page) {
        // Each answer is wrapped in a RoomListResult together with the requested page number, so
        // observers can tell which page it belongs to.
        LiveDataLoader.load(mRooms, () -> ServiceFactory.create(LiveApi.class).getRooms(page)
                .map(result -> new RoomListResult(result, page)));
    }
}
