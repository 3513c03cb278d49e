/*
 * Declares Room access to the liked and disliked danmaku rows: a lookup of one row by danmaku id
 * and operation type, and a replacing insert.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brirenix.hanju.model2.data.entity.DanmakuOperationEntity;

/**
 * Danmaku the user liked or disliked (danmaku_operation_entity).
 */
@Dao
public interface DanmakuOperationDao {

    /**
     * LIMIT 1 means at most one row comes back even if several share the pair, and null when none
     * match.
     */
    @Query("SELECT * FROM danmaku_operation_entity WHERE danmakuId = :danmakuId AND operationType = :operationType LIMIT 1")
    DanmakuOperationEntity find(Long danmakuId, int operationType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DanmakuOperationEntity entity);
}
