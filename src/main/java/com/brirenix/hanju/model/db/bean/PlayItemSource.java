/*
 * Holds one playable source: a flat set of server values plus a list of PlayItemSourceLevel
 * entries. getTargetLevel searches that list for a matching level number. isPlayValid and
 * isDownloadValid look only at the list's first entry, reading its playUrl or fullUrl. This
 * class's own playUrl field is separate from the per-level URLs, and none of these checks read it.
 * Unlike PlayItemSourceLevel, this class does not implement Serializable.
 */
package com.brirenix.hanju.model.db.bean;

import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.JsonAdapter;

import java.util.List;

@ServerData
public class PlayItemSource {

    private String data;
    private String et;
    private int offset;
    /**
     * Gson gives this field, and subtitles further down, to RawJsonAdapter instead of its default
     * String handling.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String patches;
    private String page;
    private int rpFlag;
    private int skip;
    private String sourceJo;
    private String src;
    private String srcName;
    @JsonAdapter(RawJsonAdapter.class)
    private String subtitles;
    private int type;
    private String vid;
    private String playUrl;

    private String scid;

    /** 清晰度列表。 */
    private List<PlayItemSourceLevel> levels;


    public String getData() {
        return data;
    }

    public String getEt() {
        return et;
    }

    public List<PlayItemSourceLevel> getLevels() {
        return levels;
    }

    public int getOffset() {
        return offset;
    }

    public String getPage() {
        return page;
    }

    public String getPatches() {
        return patches;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getRpFlag() {
        return rpFlag;
    }

    public String getScid() {
        return scid;
    }

    public int getSkip() {
        return skip;
    }

    public String getSourceJo() {
        return sourceJo;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcName() {
        return srcName;
    }

    public String getSubtitles() {
        return subtitles;
    }

    /**
     * 获取指定清晰度对象。
     */
    public PlayItemSourceLevel getTargetLevel(int targetLevel) {
        // Callers get the same null for three cases they cannot tell apart: no list, an empty
        // list, or a list without the requested level.
        if (levels == null || levels.size() == 0) {
            return null;
        }
        // The list is scanned in order and the first match wins. With levels numbered 1, 2, 2 and
        // a target of 2, the second entry is returned and the third is never reached.
        for (PlayItemSourceLevel sourceLevel : levels) {
            if (sourceLevel.getLevel() == targetLevel) {
                return sourceLevel;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getVid() {
        return vid;
    }

    /**
     * Only levels.get(0) is examined. If the first entry has a null fullUrl, this returns false
     * even when a later entry has one. An empty but non-null URL still counts as valid.
     */
    public boolean isDownloadValid() {
        return levels != null && !levels.isEmpty() && levels.get(0) != null && levels.get(0).getFullUrl() != null;
    }

    /**
     * This applies the same first-entry test as isDownloadValid, but to the level's playUrl; this
     * class's own playUrl field plays no part.
     */
    public boolean isPlayValid() {
        return levels != null && !levels.isEmpty() && levels.get(0) != null && levels.get(0).getPlayUrl() != null;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setLevels(List<PlayItemSourceLevel> levels) {
        this.levels = levels;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPatches(String patches) {
        this.patches = patches;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setRpFlag(int rpFlag) {
        this.rpFlag = rpFlag;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setSourceJo(String sourceJo) {
        this.sourceJo = sourceJo;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
