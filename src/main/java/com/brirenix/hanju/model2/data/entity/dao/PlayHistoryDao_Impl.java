package com.brirenix.hanju.model2.data.entity.dao;

import androidx.room.RoomDatabase;

/**
 * Room's implementation of PlayHistoryDao, written the way Room 2.2 generates it (no annotation
 * processor runs in this build). SQL values are bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayHistoryDao_Impl implements PlayHistoryDao {
  private final RoomDatabase __db;

  // Only the database is kept, because the interface declares no methods to implement.
  public PlayHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
