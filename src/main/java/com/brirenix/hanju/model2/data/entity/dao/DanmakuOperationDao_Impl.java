/*
 * Carries out DanmakuOperationDao against the RoomDatabase passed in. find binds both arguments to
 * a pooled query, reads only the first cursor row and maps it to an entity. insert runs one INSERT
 * OR REPLACE inside its own transaction. The insertion adapter is built once in the constructor
 * and reused by every insert. Both methods check that the database is not in a suspending
 * transaction before doing any work.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.brirenix.hanju.model2.data.entity.DanmakuOperationEntity;

/**
 * Room's implementation of DanmakuOperationDao, written the way Room 2.2 generates it (no annotation
 * processor runs in this build). SQL values are bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DanmakuOperationDao_Impl implements DanmakuOperationDao {
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE text and the column binding that insert hands each entity to.
  private final EntityInsertionAdapter<DanmakuOperationEntity> __insertionAdapterOfDanmakuOperationEntity;

  public DanmakuOperationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDanmakuOperationEntity = new EntityInsertionAdapter<DanmakuOperationEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order sets the bind positions used below: id is 1, danmakuId 2 and
        // operationType 3.
        return "INSERT OR REPLACE INTO `danmaku_operation_entity` (`id`,`danmakuId`,`operationType`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DanmakuOperationEntity value) {
        // Null wrappers are bound as NULL, because passing them to bindLong would unbox them and
        // throw NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDanmakuId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getDanmakuId());
        }
        stmt.bindLong(3, value.getOperationType());
      }
    };
  }

  @Override
  public DanmakuOperationEntity find(final Long danmakuId, final int operationType) {
    final String _sql = "SELECT * FROM danmaku_operation_entity WHERE danmakuId = ? AND operationType = ? LIMIT 1";
    // Borrows a pooled query with two bind slots, which the finally block must release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null danmakuId is bound as NULL, and since `danmakuId = NULL` is never true in SQL, such a
    // lookup always returns null.
    if (danmakuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, danmakuId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, operationType);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly rather than copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DanmakuOperationEntity _result;
      // With no matching row moveToFirst is false, so find(5, 1) with no stored dislike for 5
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrirenixHanjuModel2DataEntityDanmakuoperationentity(_cursor);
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
  public void insert(final DanmakuOperationEntity entity) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDanmakuOperationEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Looks each column up by name and skips any the cursor lacks (index -1), so such a field keeps
  // what the no-arg constructor set.
  private DanmakuOperationEntity __entityCursorConverter_comBrirenixHanjuModel2DataEntityDanmakuoperationentity(Cursor _cursor) {
    final DanmakuOperationEntity _entity = new DanmakuOperationEntity();
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
    if (_cursorIndexOfId != -1) {
      // id is read with getInt and danmakuId with getLong, and a NULL in either column becomes
      // null rather than 0.
      _entity.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
    }
    final int _cursorIndexOfDanmakuId = CursorUtil.getColumnIndex(_cursor, "danmakuId");
    if (_cursorIndexOfDanmakuId != -1) {
      _entity.setDanmakuId(_cursor.isNull(_cursorIndexOfDanmakuId) ? null : _cursor.getLong(_cursorIndexOfDanmakuId));
    }
    final int _cursorIndexOfOperationType = CursorUtil.getColumnIndex(_cursor, "operationType");
    if (_cursorIndexOfOperationType != -1) {
      _entity.setOperationType(_cursor.getInt(_cursorIndexOfOperationType));
    }
    return _entity;
  }
}
