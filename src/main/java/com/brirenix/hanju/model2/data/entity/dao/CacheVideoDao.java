/*
 * Room access to cached episodes: reads by episode pid, by series sid and serial number, or by
 * download state, plus counts, inserts, updates and deletes. Lists come back in addTime order,
 * except the per-series list, which is in serialNo order.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brirenix.hanju.model.db.DownloadCacheView;

import java.util.List;

/**
 * Cached episodes (downloadcacheview). State 2 is a finished download, state 0 one waiting to start.
 */
@Dao
public interface CacheVideoDao {

    /**
     * Observable list; it is queried again whenever the table changes.
     */
    @Query("SELECT * FROM downloadcacheview ORDER BY addTime")
    LiveData<List<DownloadCacheView>> getAll();

    @Query("SELECT * FROM downloadcacheview WHERE pid = :pid LIMIT 1")
    DownloadCacheView findByPid(String pid);

    @Query("SELECT * FROM downloadcacheview WHERE sid = :sid AND serialNo = :serialNo LIMIT 1")
    DownloadCacheView findCache(String sid, int serialNo);

    /**
     * The waiting episode added earliest, so queued downloads start in the order they were added;
     * null when none is waiting.
     */
    @Query("SELECT * FROM downloadcacheview WHERE state = 0 ORDER BY addTime LIMIT 1")
    DownloadCacheView findFirstWaiting();

    /**
     * Every state other than 2, so waiting rows and any other unfinished state are all included.
     */
    @Query("SELECT * FROM downloadcacheview WHERE state != 2 ORDER BY addTime")
    List<DownloadCacheView> getUnFinishVideos();

    @Query("SELECT * FROM downloadcacheview WHERE state = 2 ORDER BY addTime")
    List<DownloadCacheView> getFinishedVideos();

    @Query("SELECT * FROM downloadcacheview WHERE sid = :sid ORDER BY serialNo")
    List<DownloadCacheView> findBySid(String sid);

    @Query("SELECT COUNT(*) FROM downloadcacheview WHERE sid = :sid")
    int countBySid(String sid);

    /**
     * Counts the same rows getUnFinishVideos returns.
     */
    @Query("SELECT COUNT(*) FROM downloadcacheview WHERE state != 2")
    int countUnfinished();

    /**
     * A row that conflicts with an existing one is skipped, and the call returns -1 instead of a
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(DownloadCacheView cacheView);

    @Update
    void update(DownloadCacheView cacheView);

    @Query("DELETE FROM downloadcacheview WHERE pid = :pid")
    void deleteByPid(String pid);

    @Query("DELETE FROM downloadcacheview WHERE pid IN (:pids)")
    void deleteByPids(List<String> pids);

    @Query("DELETE FROM downloadcacheview WHERE sid = :sid")
    void deleteBySid(String sid);
}
