/*
 * Declares Room queries over play history. They cover lookups by series and by episode, the newest
 * series entry, and 20-row pages split by type. There is also an insert that replaces on conflict,
 * and deletes by sid, by gvid or of everything.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brirenix.hanju.model.db.VideoPlayHistoryView;

import java.util.List;

/**
 * Play history (video_play_history_view), latest watched first. Type 1 rows are short videos,
 * the others series; pages hold 20 rows.
 */
@Dao
public interface VideoPlayHistoryDao {

    /**
     * The newest row for the series by watchTime, or null when it has none.
     */
    @Query("SELECT * FROM video_play_history_view WHERE sid = :sid ORDER BY watchTime DESC LIMIT 1")
    VideoPlayHistoryView findBySid(String sid);

    /**
     * Matches one episode of a series. There is no ordering, so when several rows match, any one
     * of them may be returned.
     */
    @Query("SELECT * FROM video_play_history_view WHERE sid = :sid AND seriesItemId = :seriesItemId LIMIT 1")
    VideoPlayHistoryView findHistory(String sid, int seriesItemId);

    @Query("SELECT * FROM video_play_history_view WHERE type != 1 ORDER BY watchTime DESC LIMIT 1")
    VideoPlayHistoryView getLastPlayHistory();

    /**
     * offset counts rows, not pages: 0 gives the 20 newest rows, and 20 gives the next 20.
     */
    @Query("SELECT * FROM video_play_history_view WHERE type != 1 ORDER BY watchTime DESC LIMIT 20 OFFSET :offset")
    List<VideoPlayHistoryView> getSeriesHistory(int offset);

    @Query("SELECT * FROM video_play_history_view WHERE type = 1 ORDER BY watchTime DESC LIMIT 20 OFFSET :offset")
    List<VideoPlayHistoryView> getShortVideoHistory(int offset);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoPlayHistoryView history);

    @Query("DELETE FROM video_play_history_view WHERE sid = :sid")
    void deleteBySid(String sid);

    @Query("DELETE FROM video_play_history_view WHERE gvid = :gvid")
    void deleteByGvid(String gvid);

    @Query("DELETE FROM video_play_history_view")
    void deleteAll();
}
