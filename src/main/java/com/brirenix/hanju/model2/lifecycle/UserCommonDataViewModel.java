/*
 * Each call to requestUserCommonData loads the profile's common data into one live data through
 * LiveDataLoader. The profile page reads that data through getUserCommonData.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrUserCommonData;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.UserInfoApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;

/**
 * The choices a profile offers (the professions list).
 */
public class UserCommonDataViewModel extends ViewModel {

    private final UIResourceLiveData<SvrUserCommonData> mUserCommonData = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrUserCommonData> getUserCommonData() {
        return mUserCommonData;
    }

    public void requestUserCommonData() {
        LiveDataLoader.load(mUserCommonData, () -> ServiceFactory.create(UserInfoApi.class).getUserCommonData());
    }
}
