/*
 * Declares Room access to followed stars: a live-updating read and a one-shot read of all rows, an
 * insert that replaces on conflict, and deletes by sid or of everything.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brirenix.hanju.model.db.StarFollowEntity;

import java.util.List;

/**
 * Stars the user follows (starfollowentity).
 */
@Dao
public interface StarFollowDao {

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite yields them.
     */
    @Query("SELECT * FROM starfollowentity")
    LiveData<List<StarFollowEntity>> getAllLive();

    @Query("SELECT * FROM starfollowentity")
    List<StarFollowEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<StarFollowEntity> follows);

    @Query("DELETE FROM starfollowentity WHERE sid = :sid")
    void deleteBySid(int sid);

    @Query("DELETE FROM starfollowentity")
    void deleteAll();
}
