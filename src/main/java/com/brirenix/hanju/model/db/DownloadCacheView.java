/*
 * Room stores each field as a column of downloadcacheview named after the field, and uses the
 * getter and setter pairs to read and fill rows. The class has no logic of its own: no value is
 * checked here, and fields that belong together, such as level and levelName or the two lengths,
 * only agree if the code writing them sets both.
 */
package com.brirenix.hanju.model.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of one cached (downloaded) episode: state, lengths, pieces and quality of the download.
 */
@Entity(tableName = "downloadcacheview")
public class DownloadCacheView {

    /**
     * The key is not marked autoGenerate, and as a boxed Integer it can be null, unlike the int
     * key of FavoriteSeriesView.
     */
    @PrimaryKey
    private Integer id;
    /**
     * sid and pid are free strings with no index or uniqueness rule here, so the table itself
     * allows several rows with the same pair.
     */
    private String sid;
    private String pid;
    private String seriesName;
    private String thumb;
    private String image;
    private String fullUrl;
    private int serialNo;
    private int serialTotalNo;
    /**
     * An int with no constants in this class; the meaning of each value is set by the code that
     * writes it.
     */
    private int state;
    private String scid;
    private String src;
    /**
     * offset, totalLength and cacheLength are longs, so values past 2147483647 fit without
     * overflow.
     */
    private long offset;
    private long totalLength;
    private long cacheLength;
    /**
     * level and the videoQuality int below are two separate columns, and levelName beside it is
     * plain text, so changing one does not touch the others.
     */
    private int level;
    private String levelName;
    private long addTime;
    /**
     * Room takes the column name from the field, isM3u8, while the accessors are isM3u8 and
     * setM3u8.
     */
    private boolean isM3u8;
    /**
     * piecesTotalCount and failPieceCount are independent ints, so nothing here keeps the failed
     * count at or below the total.
     */
    private int piecesTotalCount;
    private int errorCode;
    private int failPieceCount;
    /**
     * patches and subtitles are single String columns, so anything with more than one part has to
     * be encoded into one text before it is stored.
     */
    private String patches;
    private String subtitles;
    private int videoQuality;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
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

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public int getSerialTotalNo() {
        return serialTotalNo;
    }

    public void setSerialTotalNo(int serialTotalNo) {
        this.serialTotalNo = serialTotalNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getCacheLength() {
        return cacheLength;
    }

    public void setCacheLength(long cacheLength) {
        this.cacheLength = cacheLength;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isM3u8() {
        return isM3u8;
    }

    public void setM3u8(boolean isM3u8) {
        this.isM3u8 = isM3u8;
    }

    public int getPiecesTotalCount() {
        return piecesTotalCount;
    }

    public void setPiecesTotalCount(int piecesTotalCount) {
        this.piecesTotalCount = piecesTotalCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getFailPieceCount() {
        return failPieceCount;
    }

    public void setFailPieceCount(int failPieceCount) {
        this.failPieceCount = failPieceCount;
    }

    public String getPatches() {
        return patches;
    }

    public void setPatches(String patches) {
        this.patches = patches;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }
}
