/*
 * Implements CacheVideoDao over a RoomDatabase. Reads acquire a pooled RoomSQLiteQuery, bind their
 * arguments, walk a Cursor and map each row through one private converter, then release the cursor
 * and query. Writes run inside a database transaction through an insertion adapter, an update
 * adapter, a shared delete statement, or a statement built per call for the pid list. All
 * statements bind values as SQL parameters, and null strings are bound as NULL.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.brirenix.hanju.model.db.DownloadCacheView;
import java.lang.Exception;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's implementation of CacheVideoDao, written the way Room 2.2 generates it (no annotation
 * processor runs in this build). SQL values are bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheVideoDao_Impl implements CacheVideoDao {
  // Database every query and transaction runs against; each adapter and shared statement is
  // created on it as well.
  private final RoomDatabase __db;

  // Binds an entity's 25 fields into the INSERT OR IGNORE statement used by insert.
  private final EntityInsertionAdapter<DownloadCacheView> __insertionAdapterOfDownloadCacheView;

  // Binds an entity's fields, then its id for the WHERE clause, into the UPDATE statement used by
  // update.
  private final EntityDeletionOrUpdateAdapter<DownloadCacheView> __updateAdapterOfDownloadCacheView;

  // One compiled delete-by-pid statement that is reused across calls; acquire hands it out and
  // release returns it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySid;

  // All adapters and shared statements are built once here; their SQL is compiled only when first
  // acquired.
  public CacheVideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadCacheView = new EntityInsertionAdapter<DownloadCacheView>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind index of each field, e.g. serialNo is column 8 and
        // state column 10; bind must follow the same order.
        return "INSERT OR IGNORE INTO `downloadcacheview` (`id`,`sid`,`pid`,`seriesName`,`thumb`,`image`,`fullUrl`,`serialNo`,`serialTotalNo`,`state`,`scid`,`src`,`offset`,`totalLength`,`cacheLength`,`level`,`levelName`,`addTime`,`isM3u8`,`piecesTotalCount`,`errorCode`,`failPieceCount`,`patches`,`subtitles`,`videoQuality`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadCacheView value) {
        // A null id is bound as SQL NULL, leaving the id for the database to assign.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getSid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSid());
        }
        if (value.getPid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPid());
        }
        if (value.getSeriesName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSeriesName());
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
        if (value.getFullUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFullUrl());
        }
        // Primitive fields have no null case and are bound directly as integers.
        stmt.bindLong(8, value.getSerialNo());
        stmt.bindLong(9, value.getSerialTotalNo());
        stmt.bindLong(10, value.getState());
        if (value.getScid() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getScid());
        }
        if (value.getSrc() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSrc());
        }
        stmt.bindLong(13, value.getOffset());
        stmt.bindLong(14, value.getTotalLength());
        stmt.bindLong(15, value.getCacheLength());
        stmt.bindLong(16, value.getLevel());
        if (value.getLevelName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLevelName());
        }
        stmt.bindLong(18, value.getAddTime());
        // SQLite has no boolean type, so isM3u8 is stored as 1 or 0 and read back as nonzero =
        // true.
        final int _tmp19;
        _tmp19 = value.isM3u8() ? 1 : 0;
        stmt.bindLong(19, _tmp19);
        stmt.bindLong(20, value.getPiecesTotalCount());
        stmt.bindLong(21, value.getErrorCode());
        stmt.bindLong(22, value.getFailPieceCount());
        if (value.getPatches() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPatches());
        }
        if (value.getSubtitles() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSubtitles());
        }
        stmt.bindLong(25, value.getVideoQuality());
      }
    };
    // Matches rows by id; if the id is null, the WHERE clause compares with NULL and no row is
    // changed.
    this.__updateAdapterOfDownloadCacheView = new EntityDeletionOrUpdateAdapter<DownloadCacheView>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw; update then skips setTransactionSuccessful,
        // so the transaction rolls back.
        return "UPDATE OR ABORT `downloadcacheview` SET `id` = ?,`sid` = ?,`pid` = ?,`seriesName` = ?,`thumb` = ?,`image` = ?,`fullUrl` = ?,`serialNo` = ?,`serialTotalNo` = ?,`state` = ?,`scid` = ?,`src` = ?,`offset` = ?,`totalLength` = ?,`cacheLength` = ?,`level` = ?,`levelName` = ?,`addTime` = ?,`isM3u8` = ?,`piecesTotalCount` = ?,`errorCode` = ?,`failPieceCount` = ?,`patches` = ?,`subtitles` = ?,`videoQuality` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadCacheView value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getSid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSid());
        }
        if (value.getPid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPid());
        }
        if (value.getSeriesName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSeriesName());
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
        if (value.getFullUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFullUrl());
        }
        stmt.bindLong(8, value.getSerialNo());
        stmt.bindLong(9, value.getSerialTotalNo());
        stmt.bindLong(10, value.getState());
        if (value.getScid() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getScid());
        }
        if (value.getSrc() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSrc());
        }
        stmt.bindLong(13, value.getOffset());
        stmt.bindLong(14, value.getTotalLength());
        stmt.bindLong(15, value.getCacheLength());
        stmt.bindLong(16, value.getLevel());
        if (value.getLevelName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLevelName());
        }
        stmt.bindLong(18, value.getAddTime());
        final int _tmp19;
        _tmp19 = value.isM3u8() ? 1 : 0;
        stmt.bindLong(19, _tmp19);
        stmt.bindLong(20, value.getPiecesTotalCount());
        stmt.bindLong(21, value.getErrorCode());
        stmt.bindLong(22, value.getFailPieceCount());
        if (value.getPatches() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPatches());
        }
        if (value.getSubtitles() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSubtitles());
        }
        stmt.bindLong(25, value.getVideoQuality());
        // Parameter 26 is the WHERE id, bound after the 25 SET values with the same id, so the row
        // keeps its key.
        if (value.getId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getId());
        }
      }
    };
    // Fixed-parameter deletes are kept as shared statements because their SQL never changes
    // between calls.
    this.__preparedStmtOfDeleteByPid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM downloadcacheview WHERE pid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM downloadcacheview WHERE sid = ?";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<DownloadCacheView>> getAll() {
    final String _sql = "SELECT * FROM downloadcacheview ORDER BY addTime";
    // The second argument is the number of bind parameters; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    // The query is re-run each time the downloadcacheview table is invalidated; false means the
    // callable does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"downloadcacheview"}, false, new Callable<List<DownloadCacheView>>() {
      @Override
      public List<DownloadCacheView> call() throws Exception {
        // Runs the same pooled statement on every refresh, which is why it is not released after
        // each run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DownloadCacheView> _result = new ArrayList<DownloadCacheView>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comBrirenixHanjuModelDbDownloadcacheview(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable is garbage-collected, because every later
      // refresh of the LiveData reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public DownloadCacheView findByPid(final String pid) {
    final String _sql = "SELECT * FROM downloadcacheview WHERE pid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pid binds NULL, and pid = NULL matches no row in SQL, so the method then returns
    // null.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    // Throws if called while a suspending transaction is running, so a blocking call cannot join
    // that transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DownloadCacheView _result;
      // Only the first row is read; no match gives null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrirenixHanjuModelDbDownloadcacheview(_cursor);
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
  public DownloadCacheView findCache(final String sid, final int serialNo) {
    final String _sql = "SELECT * FROM downloadcacheview WHERE sid = ? AND serialNo = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    // Parameters are 1-based: sid takes index 1 and serialNo index 2.
    _argIndex = 2;
    _statement.bindLong(_argIndex, serialNo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DownloadCacheView _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrirenixHanjuModelDbDownloadcacheview(_cursor);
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
  public DownloadCacheView findFirstWaiting() {
    final String _sql = "SELECT * FROM downloadcacheview WHERE state = 0 ORDER BY addTime LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DownloadCacheView _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrirenixHanjuModelDbDownloadcacheview(_cursor);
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
  public List<DownloadCacheView> getUnFinishVideos() {
    final String _sql = "SELECT * FROM downloadcacheview WHERE state != 2 ORDER BY addTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's row count sizes the list up front; an empty result gives an empty list, never
      // null.
      final List<DownloadCacheView> _result = new ArrayList<DownloadCacheView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBrirenixHanjuModelDbDownloadcacheview(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadCacheView> getFinishedVideos() {
    final String _sql = "SELECT * FROM downloadcacheview WHERE state = 2 ORDER BY addTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DownloadCacheView> _result = new ArrayList<DownloadCacheView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBrirenixHanjuModelDbDownloadcacheview(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadCacheView> findBySid(final String sid) {
    // A null sid binds NULL and matches nothing, so the list comes back empty.
    final String _sql = "SELECT * FROM downloadcacheview WHERE sid = ? ORDER BY serialNo";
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
      final List<DownloadCacheView> _result = new ArrayList<DownloadCacheView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBrirenixHanjuModelDbDownloadcacheview(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countBySid(final String sid) {
    final String _sql = "SELECT COUNT(*) FROM downloadcacheview WHERE sid = ?";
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
      final int _result;
      // COUNT(*) always returns one row; the 0 fallback covers a cursor that has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countUnfinished() {
    // Same filter as getUnFinishVideos, counted in SQL without loading the rows.
    final String _sql = "SELECT COUNT(*) FROM downloadcacheview WHERE state != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final DownloadCacheView cacheView) {
    // Even a single insert runs in an explicit transaction, which commits only when
    // setTransactionSuccessful is reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
      long _result = __insertionAdapterOfDownloadCacheView.insertAndReturnId(cacheView);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DownloadCacheView cacheView) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the adapter's UPDATE for this one entity; an exception skips the success mark below,
      // so the transaction rolls back.
      __updateAdapterOfDownloadCacheView.handle(cacheView);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPid(final String pid) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement; it must be returned in finally even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPid.acquire();
    int _argIndex = 1;
    if (pid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the next caller gets a statement that is no longer
      // executing.
      __preparedStmtOfDeleteByPid.release(_stmt);
    }
  }

  @Override
  public void deleteByPids(final List<String> pids) {
    __db.assertNotSuspendingTransaction();
    // The IN list length depends on the input, so the SQL is built on each call instead of using a
    // shared statement.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM downloadcacheview WHERE pid IN (");
    final int _inputSize = pids.size();
    // One placeholder per pid, e.g. three pids give "IN (?,?,?)"; a null list throws at
    // pids.size() before any SQL runs.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh for this call and not returned to any pool.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Bind indexes follow list order starting at 1; null entries bind NULL and match nothing.
    for (String _item : pids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Only the transaction is closed here; the statement was compiled for this call only and is
      // not shared.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySid(final String sid) {
    __db.assertNotSuspendingTransaction();
    // Same borrow, bind, delete and release pattern as deleteByPid, matching on sid instead.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySid.acquire();
    int _argIndex = 1;
    if (sid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySid.release(_stmt);
    }
  }

  // Builds one entity from the cursor's current row; every query in this class maps rows through
  // here, and the cursor position is left unchanged.
  private DownloadCacheView __entityCursorConverter_comBrirenixHanjuModelDbDownloadcacheview(Cursor _cursor) {
    final DownloadCacheView _entity = new DownloadCacheView();
    // -1 means the column is absent from the result, and the field then keeps its default instead
    // of causing a failure.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
    if (_cursorIndexOfId != -1) {
      // id is the one nullable numeric column: SQL NULL becomes null, not 0.
      _entity.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
    }
    final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
    if (_cursorIndexOfSid != -1) {
      _entity.setSid(_cursor.getString(_cursorIndexOfSid));
    }
    final int _cursorIndexOfPid = CursorUtil.getColumnIndex(_cursor, "pid");
    if (_cursorIndexOfPid != -1) {
      _entity.setPid(_cursor.getString(_cursorIndexOfPid));
    }
    final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndex(_cursor, "seriesName");
    if (_cursorIndexOfSeriesName != -1) {
      _entity.setSeriesName(_cursor.getString(_cursorIndexOfSeriesName));
    }
    final int _cursorIndexOfThumb = CursorUtil.getColumnIndex(_cursor, "thumb");
    if (_cursorIndexOfThumb != -1) {
      _entity.setThumb(_cursor.getString(_cursorIndexOfThumb));
    }
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(_cursor, "image");
    if (_cursorIndexOfImage != -1) {
      _entity.setImage(_cursor.getString(_cursorIndexOfImage));
    }
    final int _cursorIndexOfFullUrl = CursorUtil.getColumnIndex(_cursor, "fullUrl");
    if (_cursorIndexOfFullUrl != -1) {
      _entity.setFullUrl(_cursor.getString(_cursorIndexOfFullUrl));
    }
    final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndex(_cursor, "serialNo");
    if (_cursorIndexOfSerialNo != -1) {
      _entity.setSerialNo(_cursor.getInt(_cursorIndexOfSerialNo));
    }
    final int _cursorIndexOfSerialTotalNo = CursorUtil.getColumnIndex(_cursor, "serialTotalNo");
    if (_cursorIndexOfSerialTotalNo != -1) {
      _entity.setSerialTotalNo(_cursor.getInt(_cursorIndexOfSerialTotalNo));
    }
    final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
    if (_cursorIndexOfState != -1) {
      _entity.setState(_cursor.getInt(_cursorIndexOfState));
    }
    final int _cursorIndexOfScid = CursorUtil.getColumnIndex(_cursor, "scid");
    if (_cursorIndexOfScid != -1) {
      _entity.setScid(_cursor.getString(_cursorIndexOfScid));
    }
    final int _cursorIndexOfSrc = CursorUtil.getColumnIndex(_cursor, "src");
    if (_cursorIndexOfSrc != -1) {
      _entity.setSrc(_cursor.getString(_cursorIndexOfSrc));
    }
    final int _cursorIndexOfOffset = CursorUtil.getColumnIndex(_cursor, "offset");
    if (_cursorIndexOfOffset != -1) {
      _entity.setOffset(_cursor.getLong(_cursorIndexOfOffset));
    }
    final int _cursorIndexOfTotalLength = CursorUtil.getColumnIndex(_cursor, "totalLength");
    if (_cursorIndexOfTotalLength != -1) {
      _entity.setTotalLength(_cursor.getLong(_cursorIndexOfTotalLength));
    }
    final int _cursorIndexOfCacheLength = CursorUtil.getColumnIndex(_cursor, "cacheLength");
    if (_cursorIndexOfCacheLength != -1) {
      _entity.setCacheLength(_cursor.getLong(_cursorIndexOfCacheLength));
    }
    final int _cursorIndexOfLevel = CursorUtil.getColumnIndex(_cursor, "level");
    if (_cursorIndexOfLevel != -1) {
      _entity.setLevel(_cursor.getInt(_cursorIndexOfLevel));
    }
    final int _cursorIndexOfLevelName = CursorUtil.getColumnIndex(_cursor, "levelName");
    if (_cursorIndexOfLevelName != -1) {
      _entity.setLevelName(_cursor.getString(_cursorIndexOfLevelName));
    }
    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndex(_cursor, "addTime");
    if (_cursorIndexOfAddTime != -1) {
      _entity.setAddTime(_cursor.getLong(_cursorIndexOfAddTime));
    }
    final int _cursorIndexOfIsM3u8 = CursorUtil.getColumnIndex(_cursor, "isM3u8");
    if (_cursorIndexOfIsM3u8 != -1) {
      // Any nonzero stored value reads as true, matching the 1 or 0 written by the adapters.
      _entity.setM3u8(_cursor.getInt(_cursorIndexOfIsM3u8) != 0);
    }
    final int _cursorIndexOfPiecesTotalCount = CursorUtil.getColumnIndex(_cursor, "piecesTotalCount");
    if (_cursorIndexOfPiecesTotalCount != -1) {
      _entity.setPiecesTotalCount(_cursor.getInt(_cursorIndexOfPiecesTotalCount));
    }
    final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndex(_cursor, "errorCode");
    if (_cursorIndexOfErrorCode != -1) {
      _entity.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
    }
    final int _cursorIndexOfFailPieceCount = CursorUtil.getColumnIndex(_cursor, "failPieceCount");
    if (_cursorIndexOfFailPieceCount != -1) {
      _entity.setFailPieceCount(_cursor.getInt(_cursorIndexOfFailPieceCount));
    }
    final int _cursorIndexOfPatches = CursorUtil.getColumnIndex(_cursor, "patches");
    if (_cursorIndexOfPatches != -1) {
      _entity.setPatches(_cursor.getString(_cursorIndexOfPatches));
    }
    final int _cursorIndexOfSubtitles = CursorUtil.getColumnIndex(_cursor, "subtitles");
    if (_cursorIndexOfSubtitles != -1) {
      _entity.setSubtitles(_cursor.getString(_cursorIndexOfSubtitles));
    }
    final int _cursorIndexOfVideoQuality = CursorUtil.getColumnIndex(_cursor, "videoQuality");
    if (_cursorIndexOfVideoQuality != -1) {
      _entity.setVideoQuality(_cursor.getInt(_cursorIndexOfVideoQuality));
    }
    // Fields whose columns were absent keep the defaults of a newly constructed DownloadCacheView.
    return _entity;
  }
}
