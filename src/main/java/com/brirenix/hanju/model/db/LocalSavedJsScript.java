/*
 * Room stores one fetched script per row in savedjavascripts, with its text, a timestamp and the
 * url and file name that identify it.
 */
package com.brirenix.hanju.model.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Room row of a downloaded page script, keyed by its url and file name.
 */
@Entity(tableName = "savedjavascripts", indices = {@Index(value = {"jsUrl", "jsUrlFileName"}, unique = true)})
public class LocalSavedJsScript {

    // A null id tells Room to assign the next value on insert.
    @PrimaryKey(autoGenerate = true)
    private Integer id;
    private long timestamp;
    // Both parts of the unique index are NOT NULL columns; the same jsUrl may appear with
    // different jsUrlFileName values, but a repeated pair violates the index and the insert then
    // follows the DAO's conflict strategy.
    @NonNull
    private String jsUrl;
    @NonNull
    private String jsUrlFileName;
    private String scriptContent;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @NonNull
    public String getJsUrl() {
        return jsUrl;
    }

    public void setJsUrl(@NonNull String jsUrl) {
        this.jsUrl = jsUrl;
    }

    @NonNull
    public String getJsUrlFileName() {
        return jsUrlFileName;
    }

    public void setJsUrlFileName(@NonNull String jsUrlFileName) {
        this.jsUrlFileName = jsUrlFileName;
    }

    public String getScriptContent() {
        return scriptContent;
    }

    public void setScriptContent(String scriptContent) {
        this.scriptContent = scriptContent;
    }
}
