/*
 * Holds the update schedule for a screen: loadSchedule hands LiveDataLoader a request that fetches
 * the encrypted response from ScheduleApi and decodes it into SvrScheduleResult, and the outcome
 * lands in the LiveData from getSchedules, which observers should subscribe to.
 */
package com.brirenix.hanju.updateSchedule.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanDecoder;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleResult;

import io.reactivex.functions.Function;

public class ScheduleSeriesViewModel extends ViewModel {
    private UIResourceLiveData<SvrScheduleResult> mSchedules;

    public ScheduleSeriesViewModel() {
        mSchedules = new UIResourceLiveData<>();
    }

    public UIResourceLiveData<SvrScheduleResult> getSchedules() {
        return mSchedules;
    }

    public void loadSchedule() {
        // The lambda defers building the service and the request until LiveDataLoader calls it,
        // and every call to loadSchedule targets the same LiveData.
        LiveDataLoader.load(mSchedules,
                (LiveDataLoader.LoadRequest) ((LiveDataLoader.LoadRequest<Object>) () -> ServiceFactory.create(ScheduleApi.class).fetchSchedules()
                .map((Function<SvrEncryptedBaseBean, SvrScheduleResult>) svrEncryptedBaseBean -> {
                    return BeanDecoder.instance.decode(svrEncryptedBaseBean, SvrScheduleResult.class);
                })));
    }

}
