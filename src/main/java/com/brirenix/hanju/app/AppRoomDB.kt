/*
 * Declares the app's Room database: the @Database annotation registers eight entity classes as
 * tables under schema version 1, and Room's generated subclass implements each abstract getter to
 * return the DAO for those tables. Callers get an instance from Room's database builder and reach
 * the tables only through these getters.
 */
package com.brirenix.hanju.app

import androidx.room.Database
import androidx.room.RoomDatabase
import com.brirenix.hanju.model.db.DownloadCacheView
import com.brirenix.hanju.model.db.FavoriteSeriesView
import com.brirenix.hanju.model.db.LocalSavedJsScript
import com.brirenix.hanju.model.db.PlayHistoryView2
import com.brirenix.hanju.model.db.StarFollowEntity
import com.brirenix.hanju.model.db.VideoPlayHistoryView
import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance
import com.brirenix.hanju.model2.data.entity.DanmakuOperationEntity
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao
import com.brirenix.hanju.model2.data.entity.dao.DanmakuOperationDao
import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao
import com.brirenix.hanju.model2.data.entity.dao.FunctionEntranceDao
import com.brirenix.hanju.model2.data.entity.dao.LocalSavedJsScriptDao
import com.brirenix.hanju.model2.data.entity.dao.PlayHistoryDao
import com.brirenix.hanju.model2.data.entity.dao.StarFollowDao
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao

/**
 * Changing the columns of any listed entity needs a higher version plus a migration or destructive
 * fallback, otherwise Room fails when the database is opened.
 */
@Database(
    entities = [
        DownloadCacheView::class, PlayHistoryView2::class,
        StarFollowEntity::class, PersonalFunctionEntrance::class,
        LocalSavedJsScript::class, FavoriteSeriesView::class, VideoPlayHistoryView::class,
        DanmakuOperationEntity::class],
    version = 1
)
abstract class AppRoomDB : RoomDatabase() {
    /**
     * Each getter returns a DAO whose queries run against the tables declared above; Room creates
     * the implementation.
     */
    abstract fun getHistoryDao(): PlayHistoryDao
    abstract fun getStarFollowDao(): StarFollowDao
    abstract fun cacheVideoDao(): CacheVideoDao
    abstract fun getFunctionEntrance(): FunctionEntranceDao
    abstract fun getLocalSavedJsScriptDao(): LocalSavedJsScriptDao
    abstract fun getFavoriteSeriesDao(): FavoriteSeriesDao
    abstract fun getVideoPlayHistoryDao(): VideoPlayHistoryDao

    abstract fun getDanmakuOperationDao(): DanmakuOperationDao
}
