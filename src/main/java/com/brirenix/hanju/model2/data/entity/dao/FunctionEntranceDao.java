/*
 * Declares the Room queries over the personalfunctionentrance table: a read of every row by
 * ascending id, a bulk insert of a list, and a delete of all rows.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance;

import java.util.List;

/**
 * The "mine" page's function entrances as last fetched (personalfunctionentrance).
 */
@Dao
public interface FunctionEntranceDao {

    @Query("SELECT * FROM personalfunctionentrance ORDER BY id")
    List<PersonalFunctionEntrance> getAll();

    /**
     * There is no conflict strategy here, so the implementation uses OR ABORT and an id that
     * already exists makes the insert throw.
     */
    @Insert
    void insert(List<PersonalFunctionEntrance> entrances);

    @Query("DELETE FROM personalfunctionentrance")
    void clear();
}
