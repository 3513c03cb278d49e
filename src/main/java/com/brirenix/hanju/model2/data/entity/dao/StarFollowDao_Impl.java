/*
 * Carries out the StarFollowDao queries on the RoomDatabase passed in. The constructor prepares
 * the insert adapter and two shared DELETE statements. The blocking methods assert that they are
 * not in a suspending transaction and wrap each write in a transaction that commits only on
 * success. getAllLive instead hands Room's invalidation tracker a callable that re-reads the table
 * whenever it changes. Every read turns cursor rows into entities through the private converter.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.brirenix.hanju.model.db.StarFollowEntity;
import java.lang.Exception;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's implementation of StarFollowDao, written the way Room 2.2 generates it (no annotation
 * processor runs in this build). SQL values are bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StarFollowDao_Impl implements StarFollowDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StarFollowEntity> __insertionAdapterOfStarFollowEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StarFollowDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStarFollowEntity = new EntityInsertionAdapter<StarFollowEntity>(__db) {
      @Override
      public String createQuery() {
        // A null id is stored as NULL so the table assigns it. OR REPLACE deletes any row the new
        // one clashes with and writes the new one in its place.
        return "INSERT OR REPLACE INTO `starfollowentity` (`id`,`sid`,`followTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StarFollowEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // sid is a primitive and is always bound; id and followTime may be null and then bind
        // NULL.
        stmt.bindLong(2, value.getSid());
        if (value.getFollowTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFollowTime());
        }
      }
    };
    this.__preparedStmtOfDeleteBySid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM starfollowentity WHERE sid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM starfollowentity";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<StarFollowEntity>> getAllLive() {
    final String _sql = "SELECT * FROM starfollowentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    // Watches only the starfollowentity table, and false means the query is not run inside a
    // transaction. While the LiveData is active, each change to the table reruns call on a
    // background executor and posts the new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"starfollowentity"}, false, new Callable<List<StarFollowEntity>>() {
      @Override
      public List<StarFollowEntity> call() throws Exception {
        // The same pooled query is reused on every rerun, so it is not released here; only the
        // cursor is closed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<StarFollowEntity> _result = new ArrayList<StarFollowEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comBrirenixHanjuModelDbStarfollowentity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to the pool only when this callable is garbage-collected, which ties
        // its lifetime to the LiveData.
        _statement.release();
      }
    });
  }

  @Override
  public List<StarFollowEntity> getAll() {
    final String _sql = "SELECT * FROM starfollowentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    // Blocking read that fails fast inside a suspending transaction; it returns a new list, which
    // is empty when the table is.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<StarFollowEntity> _result = new ArrayList<StarFollowEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBrirenixHanjuModelDbStarfollowentity(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final List<StarFollowEntity> follows) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure partway through rolls back the
      // earlier rows.
      __insertionAdapterOfStarFollowEntity.insert(follows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySid(final int sid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySid.acquire();
    int _argIndex = 1;
    // The int sid is bound as a long before the transaction opens; a sid with no rows deletes
    // nothing.
    _stmt.bindLong(_argIndex, sid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared statement can be handed out again.
      __preparedStmtOfDeleteBySid.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // id and followTime are read as null when the column holds SQL NULL, which keeps them distinct
  // from 0. sid has no such check, so a NULL sid reads as 0. A column absent from the cursor
  // leaves its field unset.
  private StarFollowEntity __entityCursorConverter_comBrirenixHanjuModelDbStarfollowentity(Cursor _cursor) {
    final StarFollowEntity _entity = new StarFollowEntity();
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
    if (_cursorIndexOfId != -1) {
      _entity.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
    }
    final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
    if (_cursorIndexOfSid != -1) {
      _entity.setSid(_cursor.getInt(_cursorIndexOfSid));
    }
    final int _cursorIndexOfFollowTime = CursorUtil.getColumnIndex(_cursor, "followTime");
    if (_cursorIndexOfFollowTime != -1) {
      _entity.setFollowTime(_cursor.isNull(_cursorIndexOfFollowTime) ? null : _cursor.getLong(_cursorIndexOfFollowTime));
    }
    return _entity;
  }
}
