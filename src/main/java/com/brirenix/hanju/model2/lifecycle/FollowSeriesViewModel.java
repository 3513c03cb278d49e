/*
 * Reads favorite series from the local database through FavoriteDbHelper and posts them as a
 * success response, with no network step.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.ralmeza.common.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class FollowSeriesViewModel extends ViewModel {

    /**
     * Passed to queryFavorites on each query and kept between calls; this class never reads or
     * clears it itself.
     */
    private List<String> mSidList = new ArrayList<>();

    private UIResourceLiveData<List<FavoriteSeriesView>> mFollowSeriesLiveData = new UIResourceLiveData<>();

    public UIResourceLiveData<List<FavoriteSeriesView>> getFollowSeries() {
        return mFollowSeriesLiveData;
    }

    public void queryDataFromDb() {
        ArrayList<FavoriteSeriesView> favoriteList = new ArrayList<>();
        FavoriteDbHelper.queryFavorites(favoriteList, mSidList);
        // A new list is built on each call, and it is posted as success even when empty.
        mFollowSeriesLiveData.postValue(NetworkResponse.success(favoriteList));
    }

}
