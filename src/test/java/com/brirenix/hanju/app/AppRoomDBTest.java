/*
 * Robolectric tests of AppRoomDB's three DAOs, each on a new in-memory database that is closed
 * afterwards. insert() writes the history and download rows through the raw open helper, bypassing
 * the entities; favorites go through the DAO's own insert. Each test checks what the DAO queries
 * return, in what order and pages, and that the delete methods remove the rows.
 */
package com.brirenix.hanju.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The play history, 追剧 and download cache tables through AppRoomDB's DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRoomDBTest {

    private AppRoomDB mDb;

    @Before
    public void setUp() {
        // The database lives in memory, so every test starts empty; main-thread queries are
        // allowed because the DAOs are called straight from the test thread.
        mDb = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppRoomDB.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        mDb.close();
    }

    private void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        // pairs must hold a name, a value, a name, a value and so on. Every value is stored as its
        // String form, so watchTime 105 goes in as "105" and SQLite's column affinity converts it.
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // With CONFLICT_ABORT, a row that breaks a constraint aborts this insert.
        mDb.getOpenHelper().getWritableDatabase().insert(table, SQLiteDatabase.CONFLICT_ABORT, values);
    }

    @Test
    public void historyPagesSeriesApartFromShortVideosAndDeletes() {
        VideoPlayHistoryDao dao = mDb.getVideoPlayHistoryDao();
        // Series rows s0 to s24, with watchTime 100 to 124 and seriesItemId equal to the index;
        // then one short-video row g1 of type 1 with the highest watchTime, 999.
        for (int i = 0; i < 25; i++) {
            insert("video_play_history_view", "sid", "s" + i, "seriesItemId", i, "lastPlayTime", 0,
                    "lastPlayEndTime", 0, "totalDuration", 0, "type", 0, "watchTime", 100 + i,
                    "askFollowTime", 0, "isWatchFinish", 0);
        }
        insert("video_play_history_view", "gvid", "g1", "seriesItemId", 0, "lastPlayTime", 0,
                "lastPlayEndTime", 0, "totalDuration", 0, "type", 1, "watchTime", 999,
                "askFollowTime", 0, "isWatchFinish", 0);

        // The first page is expected to hold 20 series rows with s24, the last inserted and
        // highest watchTime series row, first. Offset 20 returns the remaining 5, and the type-1
        // row is on neither page.
        List<VideoPlayHistoryView> first = dao.getSeriesHistory(0);
        assertEquals(20, first.size());
        assertEquals("s24", first.get(0).getSid());
        assertEquals(5, dao.getSeriesHistory(20).size());
        // The short-video row's larger watchTime is not expected to make it the last play; only
        // series rows count here.
        assertEquals("s24", dao.getLastPlayHistory().getSid());
        assertEquals("g1", dao.getShortVideoHistory(0).get(0).getGvid());
        // findHistory is expected to match s7 together with its seriesItemId 7.
        assertEquals(7, dao.findHistory("s7", 7).getSeriesItemId());

        dao.deleteBySid("s24");
        dao.deleteByGvid("g1");
        assertNull(dao.findBySid("s24"));
        assertEquals(0, dao.getShortVideoHistory(0).size());
        // Once s24 is deleted, the next series row, s23, becomes the last play.
        assertEquals("s23", dao.getLastPlayHistory().getSid());
    }

    @Test
    public void favoriteSeriesAreAddedFoundAndRemoved() {
        FavoriteSeriesDao dao = mDb.getFavoriteSeriesDao();
        // older and newer differ in lastPlayEndTime, 1 against 2, and loadAll is expected to list
        // newer, sid 200, first.
        FavoriteSeriesView older = new FavoriteSeriesView();
        older.setSid("100");
        older.setName("A");
        older.setLastPlayEndTime(1);
        dao.insert(older);
        FavoriteSeriesView newer = new FavoriteSeriesView();
        newer.setSid("200");
        newer.setName("B");
        newer.setSeriesItemId(3);
        newer.setLastPlayEndTime(2);
        dao.insert(newer);

        assertEquals(3, dao.findBySid("200").getSeriesItemId());
        assertEquals("200", dao.loadAll().get(0).getSid());
        dao.deleteBySid("200");
        assertNull(dao.findBySid("200"));
        // Deleting sid 200 leaves only sid 100.
        assertEquals(1, dao.loadAll().size());
        dao.deleteAll();
        assertEquals(0, dao.loadAll().size());
    }

    @Test
    public void cacheRowsMoveFromWaitingToFinished() {
        CacheVideoDao dao = mDb.cacheVideoDao();
        // Three waiting rows (state 0), p1 to p3 of sid 300, with explicit ids and with serialNo
        // and addTime running 1 to 3.
        for (int i = 1; i <= 3; i++) {
            insert("downloadcacheview", "id", i, "sid", "300", "pid", "p" + i, "serialNo", i,
                    "serialTotalNo", 3, "state", 0, "offset", 0, "totalLength", 0, "cacheLength", 0,
                    "level", 0, "addTime", i, "isM3u8", 0, "piecesTotalCount", 0, "errorCode", 0,
                    "failPieceCount", 0, "videoQuality", 0);
        }
        assertEquals(3, dao.countBySid("300"));
        assertEquals(3, dao.countUnfinished());

        DownloadCacheView first = dao.findFirstWaiting();
        assertEquals("p1", first.getPid());
        // State 2 moves p1 out of waiting and out of the unfinished set, so p2 becomes the first
        // waiting row and two unfinished videos remain.
        first.setState(2);
        first.setCacheLength(1024);
        dao.update(first);
        // findCache looks the row up by sid and serialNo 1 and has to see the updated length of
        // 1024.
        assertEquals(1024, dao.findCache("300", 1).getCacheLength());
        assertEquals("p2", dao.findFirstWaiting().getPid());
        assertEquals(2, dao.getUnFinishVideos().size());

        // Removing the two waiting rows leaves only p1, at state 2, which is expected not to count
        // as unfinished.
        dao.deleteByPids(Arrays.asList("p2", "p3"));
        assertEquals(0, dao.countUnfinished());
        // deleteBySid removes the finished row as well, so p1 is gone.
        dao.deleteBySid("300");
        assertNull(dao.findByPid("p1"));
    }
}
