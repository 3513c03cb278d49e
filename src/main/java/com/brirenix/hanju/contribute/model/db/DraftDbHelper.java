/*
 * Static LitePal queries over the VideoDraftEntity table, found by the draftId column rather than
 * LitePal's own row id. States are compared as strings because where() takes string arguments.
 */
package com.brirenix.hanju.contribute.model.db;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The contributions kept on the device (VideoDraftEntity).
 */
public class DraftDbHelper {

    public static List<VideoDraftEntity> getAll() {
        return DataSupport.findAll(VideoDraftEntity.class);
    }

    /**
     * The drafts not yet submitted, newest first.
     */
    public static List<VideoDraftEntity> getUploadingDrafts() {
        // Waiting, failed and paused drafts alike: every state but 1.
        return DataSupport.where("state != ?", "1").order("lastUpdateTime desc").find(VideoDraftEntity.class);
    }

    public static VideoDraftEntity get(long draftId) {
        return DataSupport.where("draftId = ?", String.valueOf(draftId)).findFirst(VideoDraftEntity.class);
    }

    /**
     * The oldest draft waiting to upload, or null.
     */
    public static VideoDraftEntity nextWaiting() {
        // Ascending lastUpdateTime gives the oldest draft first.
        return DataSupport.where("state = ?", "0").order("lastUpdateTime").findFirst(VideoDraftEntity.class);
    }

    public static void updateState(long draftId, int state) {
        // Reloads the row by draftId and saves it after setting the state; an unknown draftId does
        // nothing.
        VideoDraftEntity entity = get(draftId);
        if (entity != null) {
            entity.setState(state);
            entity.save();
        }
    }

    public static void clear() {
        // Removes every local draft row, whatever its state.
        DataSupport.deleteAll(VideoDraftEntity.class);
    }
}
