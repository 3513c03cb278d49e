package com.brirenix.hanju.sync.repository;

import com.brirenix.hanju.model.db.GuessSeriesView;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.SeriesApi;
import com.ralmeza.common.network.response.NetworkResponse;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * The followed series (追剧) shown in the home page's guess section: kept in the local table,
 * and brought up to date from the server when a series is opened or followed.
 */
public class FavoriteSyncManager {

    private static final FavoriteSyncManager INSTANCE = new FavoriteSyncManager();

    public static FavoriteSyncManager getInstance() {
        return INSTANCE;
    }

    public List<GuessSeriesView> getFavorites() {
        return GuessSeriesView.getLocalData();
    }

    public Flowable<NetworkResponse<List<GuessSeriesView>>> getGuessList() {
        // fromCallable defers the table read until subscription, and subscribeOn runs it on the io
        // scheduler instead of the caller's thread.
        return Flowable.fromCallable(() -> NetworkResponse.success(getFavorites()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Asks the server for the followed series' state as seen from this series and stores it; a
     * failed request keeps the stored rows.
     */
    public void refresh(String sid) {
        // The empty error handler keeps RxJava from sending a failed request to its global error
        // handler. The subscription is not kept, so it runs on after the caller is gone.
        ServiceFactory.create(SeriesApi.class).getFavorSeries(sid)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    // Only rescode 0 is stored. Other codes are dropped, just like errors.
                    if (result.getRescode() == 0) {
                        GuessSeriesView.saveAllBySid(result.getFavItems(), true);
                    }
                }, throwable -> {
                });
    }

    public void onFavoriteAdded(String sid) {
        refresh(sid);
    }
}
