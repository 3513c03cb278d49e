/*
 * Replaces a series' saved source reference: save wipes the rows for the sid, then stores one row
 * copied from the server reference.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model2.data.entity.ThirdPartSeriesEntity;
import com.brirenix.hanju.model2.data.parse.SvrSourceRef;

import org.litepal.crud.DataSupport;

/**
 * The last source reference of an outside series (LitePal ThirdPartSeriesEntity).
 */
public class SourceRefDao {

    /**
     * A null sid or reference deletes and writes nothing. synchronized keeps two saves from
     * interleaving their delete and insert.
     */
    public static synchronized void save(String sid, SvrSourceRef ref) {
        if (sid == null || ref == null) {
            return;
        }
        DataSupport.deleteAll(ThirdPartSeriesEntity.class, "sid = ?", sid);
        ThirdPartSeriesEntity entity = new ThirdPartSeriesEntity();
        entity.setSid(sid);
        entity.setMode(ref.getMode());
        entity.setDanmu(ref.getDanmu());
        entity.setLmd(ref.getLmd());
        entity.setWmode(ref.getWmode());
        entity.setNotice(ref.getNotice());
        entity.save();
    }
}
