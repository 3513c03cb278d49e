/*
 * Carries out FavoriteSeriesDao against the given RoomDatabase. The reads borrow a pooled query,
 * bind the sid if there is one, and turn cursor rows into FavoriteSeriesView objects through one
 * shared row mapper. The writes each run inside their own transaction. The insert adapter and both
 * delete statements are built once in the constructor and reused. Each delete acquires its
 * statement per call and releases it when done. Every method first checks that the database is not
 * in a suspending transaction.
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
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of FavoriteSeriesDao, written the way Room 2.2 generates it (no annotation
 * processor runs in this build). SQL values are bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteSeriesDao_Impl implements FavoriteSeriesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteSeriesView> __insertionAdapterOfFavoriteSeriesView;

  // Each shared delete statement hands out a compiled statement on acquire, and that statement
  // must be given back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavoriteSeriesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteSeriesView = new EntityInsertionAdapter<FavoriteSeriesView>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL instead of 0. For example, id 0 inserts NULL,
        // while id 7 inserts 7 and, through OR REPLACE, overwrites any row that conflicts with it
        // on a unique key.
        return "INSERT OR REPLACE INTO `favorite_series_view` (`id`,`sid`,`name`,`thumb`,`image`,`seriesItemId`,`lastPlayEndTime`,`conerMemo`,`detailMemo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSeriesView value) {
        // Positions 1 to 9 follow the column list above. id, seriesItemId and lastPlayEndTime are
        // bound with no null check, while each text column is bound as NULL when its getter
        // returns null.
        stmt.bindLong(1, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getThumb() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumb());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        stmt.bindLong(6, value.getSeriesItemId());
        stmt.bindLong(7, value.getLastPlayEndTime());
        if (value.getConerMemo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getConerMemo());
        }
        if (value.getDetailMemo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDetailMemo());
        }
      }
    };
    // The delete text has no varying parts, so one compiled statement can be kept and bound again
    // on each call.
    this.__preparedStmtOfDeleteBySid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite_series_view WHERE sid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite_series_view";
        return _query;
      }
    };
  }

  @Override
  public FavoriteSeriesView findBySid(final String sid) {
    final String _sql = "SELECT * FROM favorite_series_view WHERE sid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sid binds NULL, and `sid = NULL` never matches, so findBySid(null) returns null.
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final FavoriteSeriesView _result;
      // Only the first matching row is mapped, and an empty result gives null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrirenixHanjuModelDbFavoriteseriesview(_cursor);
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
  public List<FavoriteSeriesView> loadAll() {
    final String _sql = "SELECT * FROM favorite_series_view ORDER BY lastPlayEndTime DESC";
    // There are no arguments, so the pooled query is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the row count and filled in cursor order, which is the ORDER BY
      // order. An empty table yields an empty list, not null.
      final List<FavoriteSeriesView> _result = new ArrayList<FavoriteSeriesView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBrirenixHanjuModelDbFavoriteseriesview(_cursor));
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final FavoriteSeriesView favorite) {
    __db.assertNotSuspendingTransaction();
    // A throw from the adapter skips setTransactionSuccessful, so endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteSeriesView.insert(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySid(final String sid) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound with the sid before the transaction begins.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySid.acquire();
    int _argIndex = 1;
    if (sid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sid);
    }
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, so it goes back to the pool whether or not
      // the delete succeeded, and the next call can reuse it.
      __preparedStmtOfDeleteBySid.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // This delete binds no arguments, so the acquired statement runs unchanged.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Every row is removed. On an empty table nothing changes and the call returns normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Both findBySid and loadAll use this mapper. It looks each column up by name and skips any the
  // cursor lacks (index -1), so that field keeps what the no-arg constructor set.
  private FavoriteSeriesView __entityCursorConverter_comBrirenixHanjuModelDbFavoriteseriesview(Cursor _cursor) {
    final FavoriteSeriesView _entity = new FavoriteSeriesView();
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
    if (_cursorIndexOfId != -1) {
      // id and seriesItemId are read with getInt, while lastPlayEndTime is read with getLong.
      _entity.setId(_cursor.getInt(_cursorIndexOfId));
    }
    final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
    if (_cursorIndexOfSid != -1) {
      _entity.setSid(_cursor.getString(_cursorIndexOfSid));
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
    final int _cursorIndexOfSeriesItemId = CursorUtil.getColumnIndex(_cursor, "seriesItemId");
    if (_cursorIndexOfSeriesItemId != -1) {
      _entity.setSeriesItemId(_cursor.getInt(_cursorIndexOfSeriesItemId));
    }
    final int _cursorIndexOfLastPlayEndTime = CursorUtil.getColumnIndex(_cursor, "lastPlayEndTime");
    if (_cursorIndexOfLastPlayEndTime != -1) {
      _entity.setLastPlayEndTime(_cursor.getLong(_cursorIndexOfLastPlayEndTime));
    }
    final int _cursorIndexOfConerMemo = CursorUtil.getColumnIndex(_cursor, "conerMemo");
    if (_cursorIndexOfConerMemo != -1) {
      // The text columns, conerMemo and detailMemo among them, are copied with getString.
      _entity.setConerMemo(_cursor.getString(_cursorIndexOfConerMemo));
    }
    final int _cursorIndexOfDetailMemo = CursorUtil.getColumnIndex(_cursor, "detailMemo");
    if (_cursorIndexOfDetailMemo != -1) {
      _entity.setDetailMemo(_cursor.getString(_cursorIndexOfDetailMemo));
    }
    return _entity;
  }
}
