/*
 * Declares Room access to followed series: a single-row lookup by sid, a full load ordered by
 * lastPlayEndTime from newest to oldest, a replacing insert, and deletes of one sid or of every
 * row.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brirenix.hanju.model.db.FavoriteSeriesView;

import java.util.List;

/**
 * Followed series, 追剧 (favorite_series_view), newest first.
 */
@Dao
public interface FavoriteSeriesDao {

    @Query("SELECT * FROM favorite_series_view WHERE sid = :sid LIMIT 1")
    FavoriteSeriesView findBySid(String sid);

    /**
     * The largest lastPlayEndTime comes first, so the most recently played series heads the list.
     */
    @Query("SELECT * FROM favorite_series_view ORDER BY lastPlayEndTime DESC")
    List<FavoriteSeriesView> loadAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavoriteSeriesView favorite);

    /**
     * With a null sid this matches nothing, since `sid = NULL` is never true.
     */
    @Query("DELETE FROM favorite_series_view WHERE sid = :sid")
    void deleteBySid(String sid);

    @Query("DELETE FROM favorite_series_view")
    void deleteAll();
}
