/*
 * LitePal maps each field to a column of the table. DraftDbHelper finds rows by draftId, which is
 * separate from LitePal's own id. DraftUploadManager reads path, coverPath, title, desc, tags and
 * seriesNo to build the upload and submit call. It then sets state and lastUpdateTime.
 */
package com.brirenix.hanju.contribute.model.db;

import org.litepal.crud.DataSupport;

/**
 * A video contribution kept on the device until it is uploaded and submitted (LitePal table).
 * state: 0 waiting (or uploading), 1 submitted, 2 failed, 3 paused.
 */
public class VideoDraftEntity extends DataSupport {
    /**
     * The key used by DraftDbHelper.get and by DraftUploadManager; it is not LitePal's row id.
     */
    private long draftId;
    /**
     * The local video file; it is uploaded as-is as video/mp4.
     */
    private String path;
    /**
     * May be null; the cover is uploaded only when this file exists.
     */
    private String coverPath;
    private String title;
    private String desc;
    /**
     * Sent to the server as one string, unsplit.
     */
    private String tags;
    private int seriesNo;
    private long length;
    /**
     * Queries compare this as text: '0' for nextWaiting, and not '1' for getUploadingDrafts.
     */
    private int state;
    /**
     * Milliseconds from System.currentTimeMillis. It orders the queue oldest first and the list
     * newest first.
     */
    private long lastUpdateTime;

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(int seriesNo) {
        this.seriesNo = seriesNo;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
