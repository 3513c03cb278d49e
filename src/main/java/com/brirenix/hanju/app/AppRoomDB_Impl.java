/*
 * Defines the app's Room database over eight SQLite tables and hands out the DAO objects that read
 * and write them. The open helper built in createOpenHelper carries a delegate that creates, drops
 * and checks the tables. Its onOpen stores the opened database and starts the invalidation
 * tracker, which watches the same eight table names so observers hear about writes. Each DAO
 * getter builds its DAO once, passes it this database, and caches it in a volatile field. The
 * table list is repeated in createAllTables, dropAllTables, clearAllTables,
 * createInvalidationTracker and validateMigration, so a table change must be made in all five.
 */
package com.brirenix.hanju.app;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao_Impl;
import com.brirenix.hanju.model2.data.entity.dao.DanmakuOperationDao;
import com.brirenix.hanju.model2.data.entity.dao.DanmakuOperationDao_Impl;
import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao;
import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao_Impl;
import com.brirenix.hanju.model2.data.entity.dao.FunctionEntranceDao;
import com.brirenix.hanju.model2.data.entity.dao.FunctionEntranceDao_Impl;
import com.brirenix.hanju.model2.data.entity.dao.LocalSavedJsScriptDao;
import com.brirenix.hanju.model2.data.entity.dao.LocalSavedJsScriptDao_Impl;
import com.brirenix.hanju.model2.data.entity.dao.PlayHistoryDao;
import com.brirenix.hanju.model2.data.entity.dao.PlayHistoryDao_Impl;
import com.brirenix.hanju.model2.data.entity.dao.StarFollowDao;
import com.brirenix.hanju.model2.data.entity.dao.StarFollowDao_Impl;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class: its DAO getters share one lazily filled field per DAO type, guarded by
 * this instance's monitor.
 */
public final class AppRoomDB_Impl extends AppRoomDB {
  /**
   * Each DAO field stays null until its getter first runs. volatile lets a getter's unlocked null
   * check see a reference another thread stored under the lock, and the object behind that
   * reference is fully constructed.
   */
  private volatile CacheVideoDao _cacheVideoDao;

  /**
   * Cache for getHistoryDao; the field name differs from the getter name, so search by the getter
   * when tracing uses.
   */
  private volatile PlayHistoryDao _playHistoryDao2;

  private volatile StarFollowDao _starFollowDao;

  private volatile FunctionEntranceDao _functionEntranceDao;

  private volatile LocalSavedJsScriptDao _localSavedJsScriptDao;

  private volatile FavoriteSeriesDao _favoriteSeriesDao;

  private volatile VideoPlayHistoryDao _videoPlayHistoryDao;

  private volatile DanmakuOperationDao _danmakuOperationDao;

  /**
   * Returns one shared CacheVideoDao_Impl for the life of this database object. Every getter below
   * follows the same double-checked pattern.
   */
  @Override
  public CacheVideoDao cacheVideoDao() {
    // Fast path: once the DAO exists, callers skip the lock entirely.
    if (_cacheVideoDao != null) {
      return _cacheVideoDao;
    } else {
      // Locking on this serialises the first calls from several threads. Every getter takes the
      // same monitor, so first-time creation of different DAOs also queues briefly.
      synchronized(this) {
        // Re-checked under the lock because another thread may have created the DAO between the
        // unlocked check and acquiring the monitor. Without this check two instances could be
        // built, and callers could hold different ones.
        if(_cacheVideoDao == null) {
          _cacheVideoDao = new CacheVideoDao_Impl(this);
        }
        return _cacheVideoDao;
      }
    }
  }

  /**
   * Empties every table but keeps the schema, then shrinks the database file. The tables must
   * match the ones created in createAllTables, or a table would keep its rows.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, because the deletes and VACUUM
    // below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The eight DELETEs share one transaction. If any of them throws, setTransactionSuccessful
      // is never reached, and endTransaction rolls all of them back, so the tables are never left
      // half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `downloadcacheview`");
      _db.execSQL("DELETE FROM `playhistoryview2`");
      _db.execSQL("DELETE FROM `starfollowentity`");
      _db.execSQL("DELETE FROM `personalfunctionentrance`");
      _db.execSQL("DELETE FROM `savedjavascripts`");
      _db.execSQL("DELETE FROM `favorite_series_view`");
      _db.execSQL("DELETE FROM `video_play_history_view`");
      _db.execSQL("DELETE FROM `danmaku_operation_entity`");
      // Marks the transaction to commit. Without this call, endTransaction in finally would
      // discard every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failed DELETE, so the transaction is always closed before the exception
      // leaves the method.
      super.endTransaction();
      // A FULL checkpoint copies pages from the write-ahead log into the main database file. The
      // query returns a cursor, and it is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // inTransaction stays true after the inner end, and the VACUUM is skipped rather than
      // failing.
      if (!_db.inTransaction()) {
        // Rebuilds the file so pages freed by the deletes are returned to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the tracker that observers rely on to learn which tables changed. The two maps are
   * empty because no shadow tables or views are declared.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these eight names are watched. A table created in createAllTables but missing here
    // would change silently for observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "downloadcacheview","playhistoryview2","starfollowentity","personalfunctionentrance","savedjavascripts","favorite_series_view","video_play_history_view","danmaku_operation_entity");
  }

  /**
   * Builds the SQLite open helper. Its callback is a RoomOpenHelper wrapping the delegate below,
   * and Room calls that delegate to create, drop, open, migrate and check the schema.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The two strings passed after the delegate are the
    // identity strings RoomOpenHelper checks against room_master_table. The first of them is the
    // same literal that createAllTables writes there, so the two must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types, NOT NULL flags and primary keys in each CREATE statement must match
        // the TableInfo entries in validateMigration exactly. For example, `id` here is INTEGER
        // with PRIMARY KEY(`id`) and no NOT NULL, which is why the expected column reads notNull
        // false and primary-key position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloadcacheview` (`id` INTEGER, `sid` TEXT, `pid` TEXT, `seriesName` TEXT, `thumb` TEXT, `image` TEXT, `fullUrl` TEXT, `serialNo` INTEGER NOT NULL, `serialTotalNo` INTEGER NOT NULL, `state` INTEGER NOT NULL, `scid` TEXT, `src` TEXT, `offset` INTEGER NOT NULL, `totalLength` INTEGER NOT NULL, `cacheLength` INTEGER NOT NULL, `level` INTEGER NOT NULL, `levelName` TEXT, `addTime` INTEGER NOT NULL, `isM3u8` INTEGER NOT NULL, `piecesTotalCount` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `failPieceCount` INTEGER NOT NULL, `patches` TEXT, `subtitles` TEXT, `videoQuality` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT NOT NULL on `id` is why validateMigration expects this id with notNull
        // true and primary-key position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playhistoryview2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `gvid` TEXT, `name` TEXT, `thumb` TEXT, `count` INTEGER NOT NULL, `seriesItemId` INTEGER NOT NULL, `lastPlayTime` INTEGER NOT NULL, `lastPlayEndTime` INTEGER NOT NULL, `lastClickTime` INTEGER NOT NULL, `pursuit` INTEGER NOT NULL, `type` INTEGER NOT NULL, `totalDuration` INTEGER NOT NULL, `realPlayTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `starfollowentity` (`id` INTEGER, `sid` INTEGER NOT NULL, `followTime` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `personalfunctionentrance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `name` TEXT, `icon` TEXT, `hot` TEXT, `label` TEXT, `display` TEXT, `url` TEXT, `data` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `savedjavascripts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `timestamp` INTEGER NOT NULL, `jsUrl` TEXT NOT NULL, `jsUrlFileName` TEXT NOT NULL, `scriptContent` TEXT)");
        // Two rows here cannot share the same (jsUrl, jsUrlFileName) pair. This statement has no
        // IF NOT EXISTS, unlike the CREATE TABLE lines around it.
        _db.execSQL("CREATE UNIQUE INDEX `index_savedjavascripts_jsUrl_jsUrlFileName` ON `savedjavascripts` (`jsUrl`, `jsUrlFileName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_series_view` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `name` TEXT, `thumb` TEXT, `image` TEXT, `seriesItemId` INTEGER NOT NULL, `lastPlayEndTime` INTEGER NOT NULL, `conerMemo` TEXT, `detailMemo` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_play_history_view` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `gvid` TEXT, `name` TEXT, `thumb` TEXT, `image` TEXT, `conerMemo` TEXT, `detailMeno` TEXT, `seriesItemId` INTEGER NOT NULL, `lastPlayTime` INTEGER NOT NULL, `lastPlayEndTime` INTEGER NOT NULL, `totalDuration` INTEGER NOT NULL, `type` INTEGER NOT NULL, `watchTime` INTEGER NOT NULL, `askFollowTime` INTEGER NOT NULL, `isWatchFinish` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `danmaku_operation_entity` (`id` INTEGER, `danmakuId` INTEGER, `operationType` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The master table lives beside the app tables. dropAllTables and clearAllTables leave it
        // alone, so the stored identity string survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed row id 42 with INSERT OR REPLACE keeps exactly one identity row, however many
        // times the tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '211e7a1780f069eed767755e6f72222f')");
      }

      // Drops the eight app tables so that createAllTables can rebuild them, which is the path
      // Room takes on a destructive migration. Tables missing here would survive with their old
      // shape.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `downloadcacheview`");
        _db.execSQL("DROP TABLE IF EXISTS `playhistoryview2`");
        _db.execSQL("DROP TABLE IF EXISTS `starfollowentity`");
        _db.execSQL("DROP TABLE IF EXISTS `personalfunctionentrance`");
        _db.execSQL("DROP TABLE IF EXISTS `savedjavascripts`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite_series_view`");
        _db.execSQL("DROP TABLE IF EXISTS `video_play_history_view`");
        _db.execSQL("DROP TABLE IF EXISTS `danmaku_operation_entity`");
      }

      // Runs after the tables are created in a new database and forwards the event to each
      // callback registered on the builder. mCallbacks is null when none were added, hence the
      // guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on every open, after any creation or migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database for RoomDatabase methods that need it.
        mDatabase = _db;
        // The tracker is set up before user callbacks run, so a callback that writes on open
        // already does so against a started tracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes FTS sync triggers before the migration steps run, so that migration SQL is not
      // hindered by them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the schema found on disk with the schema this class expects, and fails the open
      // on the first table that differs. Tables after the failing one are not checked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 25 equals the number of columns put below. Each TableInfo.Column takes the
        // name, the declared type, a NOT NULL flag and a primary-key position, where 0 means the
        // column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsDownloadcacheview = new HashMap<String, TableInfo.Column>(25);
        _columnsDownloadcacheview.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsDownloadcacheview.put("sid", new TableInfo.Column("sid", "TEXT", false, 0));
        _columnsDownloadcacheview.put("pid", new TableInfo.Column("pid", "TEXT", false, 0));
        _columnsDownloadcacheview.put("seriesName", new TableInfo.Column("seriesName", "TEXT", false, 0));
        _columnsDownloadcacheview.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsDownloadcacheview.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsDownloadcacheview.put("fullUrl", new TableInfo.Column("fullUrl", "TEXT", false, 0));
        // notNull true because the CREATE statement declares serialNo INTEGER NOT NULL. Dropping
        // NOT NULL in only one of the two places makes validation fail.
        _columnsDownloadcacheview.put("serialNo", new TableInfo.Column("serialNo", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("serialTotalNo", new TableInfo.Column("serialTotalNo", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("scid", new TableInfo.Column("scid", "TEXT", false, 0));
        _columnsDownloadcacheview.put("src", new TableInfo.Column("src", "TEXT", false, 0));
        _columnsDownloadcacheview.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("totalLength", new TableInfo.Column("totalLength", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("cacheLength", new TableInfo.Column("cacheLength", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("levelName", new TableInfo.Column("levelName", "TEXT", false, 0));
        _columnsDownloadcacheview.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("isM3u8", new TableInfo.Column("isM3u8", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("piecesTotalCount", new TableInfo.Column("piecesTotalCount", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("failPieceCount", new TableInfo.Column("failPieceCount", "INTEGER", true, 0));
        _columnsDownloadcacheview.put("patches", new TableInfo.Column("patches", "TEXT", false, 0));
        _columnsDownloadcacheview.put("subtitles", new TableInfo.Column("subtitles", "TEXT", false, 0));
        _columnsDownloadcacheview.put("videoQuality", new TableInfo.Column("videoQuality", "INTEGER", true, 0));
        // No foreign keys or indices are declared for this table. An index added to its CREATE SQL
        // would also have to be added to this set.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadcacheview = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadcacheview = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadcacheview = new TableInfo("downloadcacheview", _columnsDownloadcacheview, _foreignKeysDownloadcacheview, _indicesDownloadcacheview);
        // Reads the live columns, foreign keys and indices of the named table from the open
        // database.
        final TableInfo _existingDownloadcacheview = TableInfo.read(_db, "downloadcacheview");
        // TableInfo equality compares columns, foreign keys and indices. Any difference throws,
        // and the exception message prints both descriptions so the mismatch is visible.
        if (! _infoDownloadcacheview.equals(_existingDownloadcacheview)) {
          throw new IllegalStateException("Migration didn't properly handle downloadcacheview(com.brirenix.hanju.model.db.DownloadCacheView).\n"
                  + " Expected:\n" + _infoDownloadcacheview + "\n"
                  + " Found:\n" + _existingDownloadcacheview);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayhistoryview2 = new HashMap<String, TableInfo.Column>(14);
        // Unlike downloadcacheview, this id is NOT NULL AUTOINCREMENT, so notNull is true. The
        // primary-key position is still 1.
        _columnsPlayhistoryview2.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPlayhistoryview2.put("sid", new TableInfo.Column("sid", "TEXT", false, 0));
        _columnsPlayhistoryview2.put("gvid", new TableInfo.Column("gvid", "TEXT", false, 0));
        _columnsPlayhistoryview2.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPlayhistoryview2.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsPlayhistoryview2.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsPlayhistoryview2.put("seriesItemId", new TableInfo.Column("seriesItemId", "INTEGER", true, 0));
        _columnsPlayhistoryview2.put("lastPlayTime", new TableInfo.Column("lastPlayTime", "INTEGER", true, 0));
        _columnsPlayhistoryview2.put("lastPlayEndTime", new TableInfo.Column("lastPlayEndTime", "INTEGER", true, 0));
        _columnsPlayhistoryview2.put("lastClickTime", new TableInfo.Column("lastClickTime", "INTEGER", true, 0));
        _columnsPlayhistoryview2.put("pursuit", new TableInfo.Column("pursuit", "INTEGER", true, 0));
        _columnsPlayhistoryview2.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsPlayhistoryview2.put("totalDuration", new TableInfo.Column("totalDuration", "INTEGER", true, 0));
        _columnsPlayhistoryview2.put("realPlayTime", new TableInfo.Column("realPlayTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayhistoryview2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayhistoryview2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayhistoryview2 = new TableInfo("playhistoryview2", _columnsPlayhistoryview2, _foreignKeysPlayhistoryview2, _indicesPlayhistoryview2);
        final TableInfo _existingPlayhistoryview2 = TableInfo.read(_db, "playhistoryview2");
        if (! _infoPlayhistoryview2.equals(_existingPlayhistoryview2)) {
          throw new IllegalStateException("Migration didn't properly handle playhistoryview2(com.brirenix.hanju.model.db.PlayHistoryView2).\n"
                  + " Expected:\n" + _infoPlayhistoryview2 + "\n"
                  + " Found:\n" + _existingPlayhistoryview2);
        }
        final HashMap<String, TableInfo.Column> _columnsStarfollowentity = new HashMap<String, TableInfo.Column>(3);
        // id is nullable with primary-key position 1, sid must be non-null, and followTime may be
        // null, matching the starfollowentity CREATE statement.
        _columnsStarfollowentity.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsStarfollowentity.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0));
        _columnsStarfollowentity.put("followTime", new TableInfo.Column("followTime", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStarfollowentity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStarfollowentity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStarfollowentity = new TableInfo("starfollowentity", _columnsStarfollowentity, _foreignKeysStarfollowentity, _indicesStarfollowentity);
        final TableInfo _existingStarfollowentity = TableInfo.read(_db, "starfollowentity");
        if (! _infoStarfollowentity.equals(_existingStarfollowentity)) {
          throw new IllegalStateException("Migration didn't properly handle starfollowentity(com.brirenix.hanju.model.db.StarFollowEntity).\n"
                  + " Expected:\n" + _infoStarfollowentity + "\n"
                  + " Found:\n" + _existingStarfollowentity);
        }
        final HashMap<String, TableInfo.Column> _columnsPersonalfunctionentrance = new HashMap<String, TableInfo.Column>(9);
        _columnsPersonalfunctionentrance.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPersonalfunctionentrance.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPersonalfunctionentrance.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPersonalfunctionentrance.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsPersonalfunctionentrance.put("hot", new TableInfo.Column("hot", "TEXT", false, 0));
        _columnsPersonalfunctionentrance.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        _columnsPersonalfunctionentrance.put("display", new TableInfo.Column("display", "TEXT", false, 0));
        _columnsPersonalfunctionentrance.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsPersonalfunctionentrance.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonalfunctionentrance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonalfunctionentrance = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonalfunctionentrance = new TableInfo("personalfunctionentrance", _columnsPersonalfunctionentrance, _foreignKeysPersonalfunctionentrance, _indicesPersonalfunctionentrance);
        final TableInfo _existingPersonalfunctionentrance = TableInfo.read(_db, "personalfunctionentrance");
        if (! _infoPersonalfunctionentrance.equals(_existingPersonalfunctionentrance)) {
          throw new IllegalStateException("Migration didn't properly handle personalfunctionentrance(com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance).\n"
                  + " Expected:\n" + _infoPersonalfunctionentrance + "\n"
                  + " Found:\n" + _existingPersonalfunctionentrance);
        }
        final HashMap<String, TableInfo.Column> _columnsSavedjavascripts = new HashMap<String, TableInfo.Column>(5);
        // This id has AUTOINCREMENT but no NOT NULL in its CREATE statement, so notNull is false
        // here.
        _columnsSavedjavascripts.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsSavedjavascripts.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsSavedjavascripts.put("jsUrl", new TableInfo.Column("jsUrl", "TEXT", true, 0));
        _columnsSavedjavascripts.put("jsUrlFileName", new TableInfo.Column("jsUrlFileName", "TEXT", true, 0));
        _columnsSavedjavascripts.put("scriptContent", new TableInfo.Column("scriptContent", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedjavascripts = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 for the single unique index on this table.
        final HashSet<TableInfo.Index> _indicesSavedjavascripts = new HashSet<TableInfo.Index>(1);
        // The index name, its unique flag and the column order jsUrl then jsUrlFileName must all
        // match the CREATE UNIQUE INDEX statement, or the equality check below fails.
        _indicesSavedjavascripts.add(new TableInfo.Index("index_savedjavascripts_jsUrl_jsUrlFileName", true, Arrays.asList("jsUrl","jsUrlFileName")));
        final TableInfo _infoSavedjavascripts = new TableInfo("savedjavascripts", _columnsSavedjavascripts, _foreignKeysSavedjavascripts, _indicesSavedjavascripts);
        final TableInfo _existingSavedjavascripts = TableInfo.read(_db, "savedjavascripts");
        if (! _infoSavedjavascripts.equals(_existingSavedjavascripts)) {
          throw new IllegalStateException("Migration didn't properly handle savedjavascripts(com.brirenix.hanju.model.db.LocalSavedJsScript).\n"
                  + " Expected:\n" + _infoSavedjavascripts + "\n"
                  + " Found:\n" + _existingSavedjavascripts);
        }
        // Nine columns, with id NOT NULL AUTOINCREMENT and the two INTEGER columns non-null,
        // mirroring the favorite_series_view CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFavoriteSeriesView = new HashMap<String, TableInfo.Column>(9);
        _columnsFavoriteSeriesView.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavoriteSeriesView.put("sid", new TableInfo.Column("sid", "TEXT", false, 0));
        _columnsFavoriteSeriesView.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsFavoriteSeriesView.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsFavoriteSeriesView.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsFavoriteSeriesView.put("seriesItemId", new TableInfo.Column("seriesItemId", "INTEGER", true, 0));
        _columnsFavoriteSeriesView.put("lastPlayEndTime", new TableInfo.Column("lastPlayEndTime", "INTEGER", true, 0));
        _columnsFavoriteSeriesView.put("conerMemo", new TableInfo.Column("conerMemo", "TEXT", false, 0));
        _columnsFavoriteSeriesView.put("detailMemo", new TableInfo.Column("detailMemo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteSeriesView = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteSeriesView = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteSeriesView = new TableInfo("favorite_series_view", _columnsFavoriteSeriesView, _foreignKeysFavoriteSeriesView, _indicesFavoriteSeriesView);
        final TableInfo _existingFavoriteSeriesView = TableInfo.read(_db, "favorite_series_view");
        if (! _infoFavoriteSeriesView.equals(_existingFavoriteSeriesView)) {
          throw new IllegalStateException("Migration didn't properly handle favorite_series_view(com.brirenix.hanju.model.db.FavoriteSeriesView).\n"
                  + " Expected:\n" + _infoFavoriteSeriesView + "\n"
                  + " Found:\n" + _existingFavoriteSeriesView);
        }
        // Sixteen columns. Names are compared exactly, so each expected name must be spelled as in
        // the CREATE statement for video_play_history_view.
        final HashMap<String, TableInfo.Column> _columnsVideoPlayHistoryView = new HashMap<String, TableInfo.Column>(16);
        _columnsVideoPlayHistoryView.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoPlayHistoryView.put("sid", new TableInfo.Column("sid", "TEXT", false, 0));
        _columnsVideoPlayHistoryView.put("gvid", new TableInfo.Column("gvid", "TEXT", false, 0));
        _columnsVideoPlayHistoryView.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsVideoPlayHistoryView.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsVideoPlayHistoryView.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsVideoPlayHistoryView.put("conerMemo", new TableInfo.Column("conerMemo", "TEXT", false, 0));
        _columnsVideoPlayHistoryView.put("detailMeno", new TableInfo.Column("detailMeno", "TEXT", false, 0));
        _columnsVideoPlayHistoryView.put("seriesItemId", new TableInfo.Column("seriesItemId", "INTEGER", true, 0));
        _columnsVideoPlayHistoryView.put("lastPlayTime", new TableInfo.Column("lastPlayTime", "INTEGER", true, 0));
        _columnsVideoPlayHistoryView.put("lastPlayEndTime", new TableInfo.Column("lastPlayEndTime", "INTEGER", true, 0));
        _columnsVideoPlayHistoryView.put("totalDuration", new TableInfo.Column("totalDuration", "INTEGER", true, 0));
        _columnsVideoPlayHistoryView.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsVideoPlayHistoryView.put("watchTime", new TableInfo.Column("watchTime", "INTEGER", true, 0));
        _columnsVideoPlayHistoryView.put("askFollowTime", new TableInfo.Column("askFollowTime", "INTEGER", true, 0));
        _columnsVideoPlayHistoryView.put("isWatchFinish", new TableInfo.Column("isWatchFinish", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPlayHistoryView = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPlayHistoryView = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPlayHistoryView = new TableInfo("video_play_history_view", _columnsVideoPlayHistoryView, _foreignKeysVideoPlayHistoryView, _indicesVideoPlayHistoryView);
        final TableInfo _existingVideoPlayHistoryView = TableInfo.read(_db, "video_play_history_view");
        if (! _infoVideoPlayHistoryView.equals(_existingVideoPlayHistoryView)) {
          throw new IllegalStateException("Migration didn't properly handle video_play_history_view(com.brirenix.hanju.model.db.VideoPlayHistoryView).\n"
                  + " Expected:\n" + _infoVideoPlayHistoryView + "\n"
                  + " Found:\n" + _existingVideoPlayHistoryView);
        }
        // Both id and danmakuId are nullable here, and only operationType is NOT NULL, as in the
        // danmaku_operation_entity CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDanmakuOperationEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsDanmakuOperationEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsDanmakuOperationEntity.put("danmakuId", new TableInfo.Column("danmakuId", "INTEGER", false, 0));
        _columnsDanmakuOperationEntity.put("operationType", new TableInfo.Column("operationType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDanmakuOperationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDanmakuOperationEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDanmakuOperationEntity = new TableInfo("danmaku_operation_entity", _columnsDanmakuOperationEntity, _foreignKeysDanmakuOperationEntity, _indicesDanmakuOperationEntity);
        // Last table checked. Reaching the end of this method without a throw means every table
        // matched.
        final TableInfo _existingDanmakuOperationEntity = TableInfo.read(_db, "danmaku_operation_entity");
        if (! _infoDanmakuOperationEntity.equals(_existingDanmakuOperationEntity)) {
          throw new IllegalStateException("Migration didn't properly handle danmaku_operation_entity(com.brirenix.hanju.model2.data.entity.DanmakuOperationEntity).\n"
                  + " Expected:\n" + _infoDanmakuOperationEntity + "\n"
                  + " Found:\n" + _existingDanmakuOperationEntity);
        }
      }
    }, "211e7a1780f069eed767755e6f72222f", "70008c3e6559b3d163e51df1ee970a33");
    // Binds the database name from the builder configuration to the callback built above. The
    // helper consults that callback whenever it creates, upgrades or opens the database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the helper type depends on what the app
    // supplied there.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Same lazy pattern as cacheVideoDao, backed by _playHistoryDao2.
   */
  @Override
  public PlayHistoryDao getHistoryDao() {
    if (_playHistoryDao2 != null) {
      return _playHistoryDao2;
    } else {
      synchronized(this) {
        // Re-check under the lock, so that concurrent first callers end up sharing one
        // PlayHistoryDao_Impl.
        if(_playHistoryDao2 == null) {
          _playHistoryDao2 = new PlayHistoryDao_Impl(this);
        }
        return _playHistoryDao2;
      }
    }
  }

  /**
   * Lazily creates and caches one StarFollowDao_Impl bound to this database.
   */
  @Override
  public StarFollowDao getStarFollowDao() {
    if (_starFollowDao != null) {
      return _starFollowDao;
    } else {
      synchronized(this) {
        if(_starFollowDao == null) {
          _starFollowDao = new StarFollowDao_Impl(this);
        }
        return _starFollowDao;
      }
    }
  }

  /**
   * Lazily creates and caches one FunctionEntranceDao_Impl. The getter name drops the Dao suffix,
   * but it returns the DAO.
   */
  @Override
  public FunctionEntranceDao getFunctionEntrance() {
    if (_functionEntranceDao != null) {
      return _functionEntranceDao;
    } else {
      synchronized(this) {
        if(_functionEntranceDao == null) {
          _functionEntranceDao = new FunctionEntranceDao_Impl(this);
        }
        return _functionEntranceDao;
      }
    }
  }

  /**
   * Lazily creates and caches one LocalSavedJsScriptDao_Impl bound to this database.
   */
  @Override
  public LocalSavedJsScriptDao getLocalSavedJsScriptDao() {
    if (_localSavedJsScriptDao != null) {
      return _localSavedJsScriptDao;
    } else {
      synchronized(this) {
        if(_localSavedJsScriptDao == null) {
          _localSavedJsScriptDao = new LocalSavedJsScriptDao_Impl(this);
        }
        return _localSavedJsScriptDao;
      }
    }
  }

  /**
   * Lazily creates and caches one FavoriteSeriesDao_Impl bound to this database.
   */
  @Override
  public FavoriteSeriesDao getFavoriteSeriesDao() {
    if (_favoriteSeriesDao != null) {
      return _favoriteSeriesDao;
    } else {
      synchronized(this) {
        if(_favoriteSeriesDao == null) {
          _favoriteSeriesDao = new FavoriteSeriesDao_Impl(this);
        }
        return _favoriteSeriesDao;
      }
    }
  }

  /**
   * Lazily creates and caches one VideoPlayHistoryDao_Impl bound to this database.
   */
  @Override
  public VideoPlayHistoryDao getVideoPlayHistoryDao() {
    if (_videoPlayHistoryDao != null) {
      return _videoPlayHistoryDao;
    } else {
      synchronized(this) {
        if(_videoPlayHistoryDao == null) {
          _videoPlayHistoryDao = new VideoPlayHistoryDao_Impl(this);
        }
        return _videoPlayHistoryDao;
      }
    }
  }

  /**
   * Lazily creates and caches one DanmakuOperationDao_Impl. This follows the same double-checked
   * locking on this as the other getters.
   */
  @Override
  public DanmakuOperationDao getDanmakuOperationDao() {
    if (_danmakuOperationDao != null) {
      return _danmakuOperationDao;
    } else {
      synchronized(this) {
        // A second null check inside the lock, needed for the same reason as in every other
        // getter.
        if(_danmakuOperationDao == null) {
          _danmakuOperationDao = new DanmakuOperationDao_Impl(this);
        }
        return _danmakuOperationDao;
      }
    }
  }
}
