/*
 * Runs the VideoPlayHistoryDao queries on the RoomDatabase given to the constructor. The
 * constructor also builds the replacing insert adapter and three shared DELETE statements, kept
 * for the object's lifetime. Each read takes a pooled query, binds its arguments, asserts that it
 * is not in a suspending transaction, and maps cursor rows through the private converter.
 * Single-row reads return null when nothing matches. Each write runs in its own transaction, which
 * commits only when the statement succeeds.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of VideoPlayHistoryDao, written the way Room 2.2 generates it (no annotation
 * processor runs in this build). SQL values are bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoPlayHistoryDao_Impl implements VideoPlayHistoryDao {
  private final RoomDatabase __db;

  // One compiled INSERT OR REPLACE plus a binder covering all sixteen columns.
  private final EntityInsertionAdapter<VideoPlayHistoryView> __insertionAdapterOfVideoPlayHistoryView;

  // Compiled once and shared: each delete method acquires it, binds its argument, runs it and
  // releases it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGvid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VideoPlayHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoPlayHistoryView = new EntityInsertionAdapter<VideoPlayHistoryView>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so the table assigns a new id, which makes each
        // such insert a new row. A nonzero id that already exists is replaced: saving a history
        // with id 5 deletes row 5 and writes the new values under id 5.
        return "INSERT OR REPLACE INTO `video_play_history_view` (`id`,`sid`,`gvid`,`name`,`thumb`,`image`,`conerMemo`,`detailMeno`,`seriesItemId`,`lastPlayTime`,`lastPlayEndTime`,`totalDuration`,`type`,`watchTime`,`askFollowTime`,`isWatchFinish`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Runs once per inserted object and fills the sixteen placeholders in column order.
      @Override
      public void bind(SupportSQLiteStatement stmt, VideoPlayHistoryView value) {
        // The id and the numeric columns from 9 on are primitives bound directly; the seven text
        // columns before them bind NULL when null.
        stmt.bindLong(1, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSid());
        }
        if (value.getGvid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGvid());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getThumb() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumb());
        }
        if (value.getImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImage());
        }
        if (value.getConerMemo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getConerMemo());
        }
        if (value.getDetailMeno() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDetailMeno());
        }
        stmt.bindLong(9, value.getSeriesItemId());
        stmt.bindLong(10, value.getLastPlayTime());
        stmt.bindLong(11, value.getLastPlayEndTime());
        stmt.bindLong(12, value.getTotalDuration());
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getWatchTime());
        stmt.bindLong(15, value.getAskFollowTime());
        // The boolean is kept as 1 or 0, and the converter reads any nonzero value back as true.
        stmt.bindLong(16, value.isWatchFinish() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDeleteBySid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_play_history_view WHERE sid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGvid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_play_history_view WHERE gvid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_play_history_view";
        return _query;
      }
    };
  }

  @Override
  public VideoPlayHistoryView findBySid(final String sid) {
    final String _sql = "SELECT * FROM video_play_history_view WHERE sid = ? ORDER BY watchTime DESC LIMIT 1";
    // A null sid binds NULL, and because sid = NULL is never true in SQL the query then returns
    // null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final VideoPlayHistoryView _result;
      // moveToFirst is false on an empty result, which is how no match becomes a null return
      // rather than an exception.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrirenixHanjuModelDbVideoplayhistoryview(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are released in finally, on both the return path and the
      // exception path.
      _statement.release();
    }
  }

  @Override
  public VideoPlayHistoryView findHistory(final String sid, final int seriesItemId) {
    final String _sql = "SELECT * FROM video_play_history_view WHERE sid = ? AND seriesItemId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, seriesItemId);
    __db.assertNotSuspendingTransaction();
    // At most one row comes back because of LIMIT 1.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final VideoPlayHistoryView _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrirenixHanjuModelDbVideoplayhistoryview(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoPlayHistoryView getLastPlayHistory() {
    // type != 1 keeps everything except short videos, so this is the newest series entry across
    // all series.
    final String _sql = "SELECT * FROM video_play_history_view WHERE type != 1 ORDER BY watchTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final VideoPlayHistoryView _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrirenixHanjuModelDbVideoplayhistoryview(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoPlayHistoryView> getSeriesHistory(final int offset) {
    final String _sql = "SELECT * FROM video_play_history_view WHERE type != 1 ORDER BY watchTime DESC LIMIT 20 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // offset is bound as a long. For example, offset 40 skips the 40 newest series rows and
    // returns up to the next 20: fewer near the end, and an empty list past it.
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Pre-sized to the cursor's row count, which is at most 20 for these pages.
      final List<VideoPlayHistoryView> _result = new ArrayList<VideoPlayHistoryView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBrirenixHanjuModelDbVideoplayhistoryview(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoPlayHistoryView> getShortVideoHistory(final int offset) {
    // Same paging as getSeriesHistory but over type 1 rows only, so the two lists never share a
    // row.
    final String _sql = "SELECT * FROM video_play_history_view WHERE type = 1 ORDER BY watchTime DESC LIMIT 20 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoPlayHistoryView> _result = new ArrayList<VideoPlayHistoryView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBrirenixHanjuModelDbVideoplayhistoryview(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final VideoPlayHistoryView history) {
    // Fails fast when called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One row in one transaction; if the statement throws, the transaction ends without being
      // marked successful and nothing is written.
      __insertionAdapterOfVideoPlayHistoryView.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySid(final String sid) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and its argument bound before the transaction opens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySid.acquire();
    int _argIndex = 1;
    // A null sid binds NULL; sid = NULL matches no row in SQL, so nothing is deleted.
    if (sid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sid);
    }
    __db.beginTransaction();
    try {
      // Removes every history row of the series, whatever its episode or type.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySid.release(_stmt);
    }
  }

  @Override
  public void deleteByGvid(final String gvid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGvid.acquire();
    int _argIndex = 1;
    // As with sid, a null gvid deletes nothing.
    if (gvid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gvid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement can serve the next call.
      __preparedStmtOfDeleteByGvid.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Empties the whole table, both series rows and short-video rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Fills a new history object from the cursor's current row and skips any column the cursor lacks
  // (index -1), so that field keeps its default. seriesItemId, lastPlayTime, totalDuration and
  // type are read with getInt, while lastPlayEndTime, watchTime and askFollowTime are read with
  // getLong. SQL NULL reads as 0 in a numeric column and as null in a text column.
  private VideoPlayHistoryView __entityCursorConverter_comBrirenixHanjuModelDbVideoplayhistoryview(Cursor _cursor) {
    final VideoPlayHistoryView _entity = new VideoPlayHistoryView();
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
    if (_cursorIndexOfId != -1) {
      _entity.setId(_cursor.getInt(_cursorIndexOfId));
    }
    final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
    if (_cursorIndexOfSid != -1) {
      _entity.setSid(_cursor.getString(_cursorIndexOfSid));
    }
    final int _cursorIndexOfGvid = CursorUtil.getColumnIndex(_cursor, "gvid");
    if (_cursorIndexOfGvid != -1) {
      _entity.setGvid(_cursor.getString(_cursorIndexOfGvid));
    }
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
    if (_cursorIndexOfName != -1) {
      _entity.setName(_cursor.getString(_cursorIndexOfName));
    }
    final int _cursorIndexOfThumb = CursorUtil.getColumnIndex(_cursor, "thumb");
    if (_cursorIndexOfThumb != -1) {
      _entity.setThumb(_cursor.getString(_cursorIndexOfThumb));
    }
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(_cursor, "image");
    if (_cursorIndexOfImage != -1) {
      _entity.setImage(_cursor.getString(_cursorIndexOfImage));
    }
    final int _cursorIndexOfConerMemo = CursorUtil.getColumnIndex(_cursor, "conerMemo");
    if (_cursorIndexOfConerMemo != -1) {
      _entity.setConerMemo(_cursor.getString(_cursorIndexOfConerMemo));
    }
    final int _cursorIndexOfDetailMeno = CursorUtil.getColumnIndex(_cursor, "detailMeno");
    if (_cursorIndexOfDetailMeno != -1) {
      _entity.setDetailMeno(_cursor.getString(_cursorIndexOfDetailMeno));
    }
    // seriesItemId is the episode key that findHistory matches together with sid.
    final int _cursorIndexOfSeriesItemId = CursorUtil.getColumnIndex(_cursor, "seriesItemId");
    if (_cursorIndexOfSeriesItemId != -1) {
      _entity.setSeriesItemId(_cursor.getInt(_cursorIndexOfSeriesItemId));
    }
    final int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndex(_cursor, "lastPlayTime");
    if (_cursorIndexOfLastPlayTime != -1) {
      _entity.setLastPlayTime(_cursor.getInt(_cursorIndexOfLastPlayTime));
    }
    final int _cursorIndexOfLastPlayEndTime = CursorUtil.getColumnIndex(_cursor, "lastPlayEndTime");
    if (_cursorIndexOfLastPlayEndTime != -1) {
      _entity.setLastPlayEndTime(_cursor.getLong(_cursorIndexOfLastPlayEndTime));
    }
    final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndex(_cursor, "totalDuration");
    if (_cursorIndexOfTotalDuration != -1) {
      _entity.setTotalDuration(_cursor.getInt(_cursorIndexOfTotalDuration));
    }
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.setType(_cursor.getInt(_cursorIndexOfType));
    }
    final int _cursorIndexOfWatchTime = CursorUtil.getColumnIndex(_cursor, "watchTime");
    if (_cursorIndexOfWatchTime != -1) {
      // watchTime is the ordering column for findBySid, getLastPlayHistory and both page queries.
      _entity.setWatchTime(_cursor.getLong(_cursorIndexOfWatchTime));
    }
    final int _cursorIndexOfAskFollowTime = CursorUtil.getColumnIndex(_cursor, "askFollowTime");
    if (_cursorIndexOfAskFollowTime != -1) {
      _entity.setAskFollowTime(_cursor.getLong(_cursorIndexOfAskFollowTime));
    }
    final int _cursorIndexOfIsWatchFinish = CursorUtil.getColumnIndex(_cursor, "isWatchFinish");
    if (_cursorIndexOfIsWatchFinish != -1) {
      _entity.setWatchFinish(_cursor.getInt(_cursorIndexOfIsWatchFinish) != 0);
    }
    return _entity;
  }
}
