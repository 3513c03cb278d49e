/*
 * save replaces whatever state rows a sid has with one fresh row built from the server detail, and
 * getState reads that row back.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model2.data.entity.SeriesStateEntity;
import com.brirenix.hanju.model2.data.parse.SvrSeriesDetail;
import com.ralmeza.common.base.json.JsonUtils;

import org.litepal.crud.DataSupport;

/**
 * The state part of a series' last detail (LitePal SeriesStateEntity): forum switch, video tab,
 * discovery category and when it was fetched.
 */
public class SeriesStateDao {

    /**
     * Returns the first row matching the sid, or null when nothing is saved for it.
     */
    public static SeriesStateEntity getState(String sid) {
        return DataSupport.where("sid = ?", sid).findFirst(SeriesStateEntity.class);
    }

    public static synchronized void save(String sid, SvrSeriesDetail detail) {
        if (sid == null || detail == null) {
            return;
        }
        // Deletes before inserting, so repeated saves for one sid do not pile up rows.
        DataSupport.deleteAll(SeriesStateEntity.class, "sid = ?", sid);
        SeriesStateEntity state = new SeriesStateEntity();
        state.setSid(sid);
        state.setForum(detail.getForum());
        state.setShowVideo(detail.getShowVideo());
        state.setShowMessage(detail.getShowMsg());
        state.setRescode(detail.getRescode());
        // Discovery is stored as its JSON text, and a null discovery stays null.
        state.setDiscovery(detail.getDiscovery() == null ? null : JsonUtils.toJson(detail.getDiscovery()));
        // Stamped with the device's time of saving in epoch milliseconds.
        state.setRefreshTime(System.currentTimeMillis());
        state.save();
    }
}
