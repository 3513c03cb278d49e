package com.brirenix.hanju.model2.data.entity.dao;

import androidx.room.RoomDatabase;

/**
 * Room's implementation of LocalSavedJsScriptDao, written the way Room 2.2 generates it (no annotation
 * processor runs in this build). SQL values are bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalSavedJsScriptDao_Impl implements LocalSavedJsScriptDao {
  private final RoomDatabase __db;

  // Holds only the database, because the interface declares no methods and there are no statements
  // to prepare.
  public LocalSavedJsScriptDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
