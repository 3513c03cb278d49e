/*
 * Runs the three FunctionEntranceDao operations on the RoomDatabase passed to the constructor. The
 * constructor builds one insertion adapter and one shared DELETE statement, and both are kept for
 * the object's lifetime. getAll takes a pooled query on each call and maps every cursor row
 * through the private converter. Both insert and clear first assert that they are not inside a
 * suspending transaction. They then open a transaction and mark it successful only after the
 * statement finishes, so an exception leaves nothing written.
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
import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance;
import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of FunctionEntranceDao, written the way Room 2.2 generates it (no annotation
 * processor runs in this build). SQL values are bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FunctionEntranceDao_Impl implements FunctionEntranceDao {
  private final RoomDatabase __db;

  // Holds the compiled INSERT and the binder for it; the same statement is reused for every
  // entrance of every list passed to insert.
  private final EntityInsertionAdapter<PersonalFunctionEntrance> __insertionAdapterOfPersonalFunctionEntrance;

  // Shared DELETE statement that clear acquires and releases on each call, so the compiled
  // statement is reused rather than rebuilt.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public FunctionEntranceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPersonalFunctionEntrance = new EntityInsertionAdapter<PersonalFunctionEntrance>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so the table assigns the id. Any other id is
        // written as given, and OR ABORT makes a clash with an existing id throw.
        return "INSERT OR ABORT INTO `personalfunctionentrance` (`id`,`type`,`name`,`icon`,`hot`,`label`,`display`,`url`,`data`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonalFunctionEntrance value) {
        // The id is a primitive and is bound directly. The eight text columns that follow bind
        // NULL for a null field, because bindString does not accept null.
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        if (value.getHot() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHot());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabel());
        }
        if (value.getDisplay() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDisplay());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
        if (value.getData() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getData());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM personalfunctionentrance";
        return _query;
      }
    };
  }

  @Override
  public List<PersonalFunctionEntrance> getAll() {
    final String _sql = "SELECT * FROM personalfunctionentrance ORDER BY id";
    // Acquires a pooled query holder with no arguments; the finally block below must release it so
    // the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means there is no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the row count, so an empty table gives an empty list, never null.
      final List<PersonalFunctionEntrance> _result = new ArrayList<PersonalFunctionEntrance>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBrirenixHanjuModel2DataBeanPersonalfunctionentrance(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final List<PersonalFunctionEntrance> entrances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entrance is bound and executed in turn inside one transaction. If one fails,
      // endTransaction runs without setTransactionSuccessful and the rows already inserted are
      // rolled back. An empty list writes nothing.
      __insertionAdapterOfPersonalFunctionEntrance.insert(entrances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in the finally block after
    // endTransaction, so the shared statement is free for the next clear.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Builds an entrance from the cursor's current row. A column missing from the cursor (index -1)
  // leaves that field at its default. SQL NULL in id reads as 0 through getInt, and NULL in a text
  // column reads as null.
  private PersonalFunctionEntrance __entityCursorConverter_comBrirenixHanjuModel2DataBeanPersonalfunctionentrance(Cursor _cursor) {
    final PersonalFunctionEntrance _entity = new PersonalFunctionEntrance();
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
    if (_cursorIndexOfId != -1) {
      _entity.setId(_cursor.getInt(_cursorIndexOfId));
    }
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.setType(_cursor.getString(_cursorIndexOfType));
    }
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
    if (_cursorIndexOfName != -1) {
      _entity.setName(_cursor.getString(_cursorIndexOfName));
    }
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndex(_cursor, "icon");
    if (_cursorIndexOfIcon != -1) {
      _entity.setIcon(_cursor.getString(_cursorIndexOfIcon));
    }
    final int _cursorIndexOfHot = CursorUtil.getColumnIndex(_cursor, "hot");
    if (_cursorIndexOfHot != -1) {
      _entity.setHot(_cursor.getString(_cursorIndexOfHot));
    }
    final int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "label");
    if (_cursorIndexOfLabel != -1) {
      _entity.setLabel(_cursor.getString(_cursorIndexOfLabel));
    }
    final int _cursorIndexOfDisplay = CursorUtil.getColumnIndex(_cursor, "display");
    if (_cursorIndexOfDisplay != -1) {
      _entity.setDisplay(_cursor.getString(_cursorIndexOfDisplay));
    }
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
    if (_cursorIndexOfUrl != -1) {
      _entity.setUrl(_cursor.getString(_cursorIndexOfUrl));
    }
    final int _cursorIndexOfData = CursorUtil.getColumnIndex(_cursor, "data");
    if (_cursorIndexOfData != -1) {
      _entity.setData(_cursor.getString(_cursorIndexOfData));
    }
    return _entity;
  }
}
