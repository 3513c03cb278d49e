package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model.db.SeriesReportData;

import org.litepal.crud.DataSupport;

/**
 * Play time watched per series in the web player (LitePal SeriesReportData), with the pid that was
 * watched long enough to count.
 */
public class WatchRecordDao {

    /**
     * Synchronized with updatePid so that two read-add-save cycles on one sid cannot interleave
     * and lose seconds. The first save of a new record inserts it.
     */
    public static synchronized void updateProgress(String sid, int addedSec) {
        SeriesReportData record = find(sid);
        record.setPlayTime(record.getPlayTime() + addedSec);
        record.save();
    }

    public static synchronized void updatePid(String sid, String pid) {
        SeriesReportData record = find(sid);
        record.setPid(pid);
        record.save();
    }

    /**
     * Returns the stored row, or a new unsaved one with only sid set, so callers always get a
     * record they can change and save.
     */
    private static SeriesReportData find(String sid) {
        SeriesReportData record = DataSupport.where("sid = ?", sid).findFirst(SeriesReportData.class);
        if (record == null) {
            record = new SeriesReportData();
            record.setSid(sid);
        }
        return record;
    }
}
