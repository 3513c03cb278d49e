/*
 * Room maps each field to a column of favorite_series_view by its name; the class only carries
 * values between that table and its callers, with no checks of its own.
 */
package com.brirenix.hanju.model.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of a series the user follows (favourites), with where they stopped watching.
 */
@Entity(tableName = "favorite_series_view")
public class FavoriteSeriesView {

    /**
     * With autoGenerate on a primitive int, Room treats an id of 0 as unset, so a new row left at
     * 0 gets the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * No index or unique rule covers sid, so the table accepts the same series more than once; any
     * deduplication is up to callers.
     */
    private String sid;
    private String name;
    private String thumb;
    private String image;
    private int seriesItemId;
    private long lastPlayEndTime;
    /**
     * The column name follows the field's spelling, conerMemo, so renaming the field renames the
     * column.
     */
    private String conerMemo;
    private String detailMemo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSeriesItemId() {
        return seriesItemId;
    }

    public void setSeriesItemId(int seriesItemId) {
        this.seriesItemId = seriesItemId;
    }

    public long getLastPlayEndTime() {
        return lastPlayEndTime;
    }

    public void setLastPlayEndTime(long lastPlayEndTime) {
        this.lastPlayEndTime = lastPlayEndTime;
    }

    public String getConerMemo() {
        return conerMemo;
    }

    public void setConerMemo(String conerMemo) {
        this.conerMemo = conerMemo;
    }

    public String getDetailMemo() {
        return detailMemo;
    }

    public void setDetailMemo(String detailMemo) {
        this.detailMemo = detailMemo;
    }
}
