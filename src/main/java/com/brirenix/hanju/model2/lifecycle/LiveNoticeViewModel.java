/*
 * Each notice kind keeps its own UIResourceLiveData for the screen to observe. A load call hands
 * LiveDataLoader that field and a lambda that builds the LiveApi call, and the answer is placed in
 * that same field. Program and station notices share one getNotice endpoint and differ only in the
 * "program" or "station" string sent with the id.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.LiveApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;

/**
 * The notice line over a live picture, of a program or of a station (by its id), and of a star's
 * live room.
 */
public class LiveNoticeViewModel extends ViewModel {

    private final UIResourceLiveData<SvrLiveNoticeInfo> mProgramsNoticeInfo = new UIResourceLiveData<>();

    private final UIResourceLiveData<SvrLiveNoticeInfo> mStationsNoticeInfo = new UIResourceLiveData<>();

    private final UIResourceLiveData<SvrLiveNoticeInfo> mRoomsNoticeInfo = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrLiveNoticeInfo> getProgramsNoticeInfo() {
        return mProgramsNoticeInfo;
    }

    public UIResourceLiveData<SvrLiveNoticeInfo> getStationsNoticeInfo() {
        return mStationsNoticeInfo;
    }

    public UIResourceLiveData<SvrLiveNoticeInfo> getRoomsNoticeInfo() {
        return mRoomsNoticeInfo;
    }

    public void loadProgramsNoticeInfo(int rid) {
        // The LiveApi service is created inside the lambda, not when this method runs. rid is sent
        // unchanged and, with "program", names a program.
        LiveDataLoader.load(mProgramsNoticeInfo, () -> ServiceFactory.create(LiveApi.class).getNotice("program", rid));
    }

    public void loadStationsNoticeInfo(int rid) {
        // The same getNotice call as for programs; here "station" makes rid a station's id.
        LiveDataLoader.load(mStationsNoticeInfo, () -> ServiceFactory.create(LiveApi.class).getNotice("station", rid));
    }
}
