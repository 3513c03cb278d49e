package com.brirenix.hanju.model.provider;

import android.text.TextUtils;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper;
import com.brirenix.hanju.model2.data.parse.SvrFavoriteSeries;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.FavoriteApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.response.NetworkResponse;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * The followed series (追剧): read from the local table (favorite_series_view), and for a
 * signed-in user brought level with the server's list. getChangeData tells when a sync ended
 * (true: the local table changed).
 */
public class FavoriteProvider {

    private static final FavoriteProvider INSTANCE = new FavoriteProvider();

    private final UIResourceLiveData<Boolean> mChangeData = new UIResourceLiveData<>();

    /**
     * Starts true, so the first syncData after launch fetches. Only a rescode-0 answer clears it;
     * logout and a failed removal set it again. It is volatile because io threads write it and the
     * caller's thread reads it.
     */
    private volatile boolean mNeedRefresh = true;

    public static FavoriteProvider getInstance() {
        return INSTANCE;
    }

    public UIResourceLiveData<Boolean> getChangeData() {
        return mChangeData;
    }

    /**
     * Marks the server's list as possibly newer (another account, a change on another device), so
     * the next syncData fetches it.
     */
    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    public List<FavoriteSeriesView> getAllFavorites() {
        return MyApplication.getAppRoomDB().getFavoriteSeriesDao().loadAll();
    }

    /**
     * At the app's start: opens the local table (a full disk shows here as SQLiteDiskIOException)
     * and syncs when the server's list may be newer.
     */
    public void syncData() {
        // Read only so the database opens here; the list itself is dropped.
        getAllFavorites();
        if (mNeedRefresh) {
            sync(false);
        }
    }

    /**
     * Sends the local list and stores the series the server adds to it. Without a signed-in user
     * nothing is sent and the change data says "unchanged".
     *
     * @param notifyOnly true after a local change whose list the page already shows: the answer
     *                   is stored without reporting a change
     */
    public void sync(final boolean notifyOnly) {
        if (!UserSession.isLogin()) {
            LiveDataLoader.setValue(mChangeData, NetworkResponse.success(false));
            return;
        }
        // The local ids are read on an io thread. With nothing followed, the empty string is sent.
        LiveDataLoader.load(mChangeData, Flowable.fromCallable(() -> joinSids(getAllFavorites()))
                .subscribeOn(Schedulers.io())
                .flatMap(sids -> ServiceFactory.create(FavoriteApi.class).sync(sids))
                .observeOn(Schedulers.io())
                .map(result -> {
                    if (result.getRescode() != 0) {
                        return NetworkResponse.<Boolean>error(result.getMessage(), null);
                    }
                    // Cleared before saving. If save throws, an error is reported, yet the next
                    // syncData still won't fetch.
                    mNeedRefresh = false;
                    boolean changed = save(result);
                    // Example: the server adds two series during a notifyOnly sync. Both are
                    // stored, but the page gets false.
                    return NetworkResponse.success(changed && !notifyOnly);
                })
                .onErrorReturn(throwable -> NetworkResponse.error(throwable.getMessage(), null)));
    }

    public void removeFavorite(String sid) {
        removeFavorites(sid);
    }

    /**
     * @param sids series ids joined by commas
     */
    public void removeFavorites(String sids) {
        if (TextUtils.isEmpty(sids)) {
            return;
        }
        // The local table is not touched here. A failed request marks the list, so the next
        // syncData fetches it.
        ServiceFactory.create(FavoriteApi.class).remove(sids)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, throwable -> mNeedRefresh = true);
    }

    private boolean save(SvrFavoriteSeries result) {
        List<FavoriteSeriesView> items = result.getItems();
        if (items == null) {
            return false;
        }
        boolean changed = false;
        for (FavoriteSeriesView item : items) {
            // Only series missing locally are added; series gone from the server's list stay in
            // the table. Items without a sid are skipped.
            if (item.getSid() != null && MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(item.getSid()) == null) {
                FavoriteDbHelper.addFavorite(item.getSid(), item.getName(), item.getImage(), item.getSeriesItemId(),
                        item.getConerMemo(), item.getDetailMemo());
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Example: sids a, b, c give "a,b,c"; an empty list gives "".
     */
    private static String joinSids(List<FavoriteSeriesView> favorites) {
        StringBuilder sids = new StringBuilder();
        for (FavoriteSeriesView favorite : favorites) {
            if (sids.length() > 0) {
                sids.append(',');
            }
            sids.append(favorite.getSid());
        }
        return sids.toString();
    }
}
