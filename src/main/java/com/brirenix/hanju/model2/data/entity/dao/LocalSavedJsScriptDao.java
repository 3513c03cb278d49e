package com.brirenix.hanju.model2.data.entity.dao;

import androidx.room.Dao;

/**
 * DAO of the savedjavascripts table; nothing in the app queries it through this DAO.
 */
@Dao
public interface LocalSavedJsScriptDao {
}
