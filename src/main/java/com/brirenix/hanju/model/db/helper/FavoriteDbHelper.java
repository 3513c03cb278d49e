package com.brirenix.hanju.model.db.helper;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.FavoriteSeriesView;

import java.util.List;

/**
 * Adds, removes and lists the followed series (追剧) in the app's Room database. Called off the
 * main thread.
 */
public class FavoriteDbHelper {

    /**
     * Follows the series from episode seriesItemId; the newest follow is listed first.
     */
    public static void addFavorite(String sid, String name, String image, int seriesItemId,
                                   String conerMemo, String detailMemo) {
        // Reusing the stored row for this sid keeps its id, so a repeat follow carries the
        // existing id into insert.
        FavoriteSeriesView favorite = MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(sid);
        if (favorite == null) {
            favorite = new FavoriteSeriesView();
        }
        favorite.setSid(sid);
        favorite.setName(name);
        favorite.setImage(image);
        favorite.setSeriesItemId(seriesItemId);
        favorite.setConerMemo(conerMemo);
        favorite.setDetailMemo(detailMemo);
        // Stamped with the current time on every call, repeat follows included.
        favorite.setLastPlayEndTime(System.currentTimeMillis());
        MyApplication.getAppRoomDB().getFavoriteSeriesDao().insert(favorite);
    }

    public static void removeFavorite(String sid) {
        MyApplication.getAppRoomDB().getFavoriteSeriesDao().deleteBySid(sid);
    }

    /**
     * Fills favorites with the followed series and sids with their sids, both emptied first.
     */
    public static void queryFavorites(List<FavoriteSeriesView> favorites, List<String> sids) {
        // Both lists are cleared first, so calling again replaces rather than appends; sids ends
        // in the same order as favorites.
        favorites.clear();
        sids.clear();
        favorites.addAll(MyApplication.getAppRoomDB().getFavoriteSeriesDao().loadAll());
        for (FavoriteSeriesView favorite : favorites) {
            sids.add(favorite.getSid());
        }
    }
}
