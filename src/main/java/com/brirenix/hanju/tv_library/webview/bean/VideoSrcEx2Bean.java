/*
 * Gathers the playback levels, request headers and a set of player options and flags into one
 * mutable bean with no logic of its own. Each level is a LevelVideoPieces, and parseFailedSegment
 * holds a FailedSegmentInfo.
 */
package com.brirenix.hanju.tv_library.webview.bean;

import java.util.List;
import java.util.Map;

public class VideoSrcEx2Bean {
    private List<LevelVideoPieces> levels;
    /**
     * Stored and returned by reference with no copy, so edits made through getHeaders change this
     * bean.
     */
    private Map<String, String> headers;
    /**
     * A boxed Boolean, unlike the other flags, so it can be null as well as true or false; its
     * accessors are getIsDelete and setIsDelete rather than the is-prefix used for the primitive
     * flags.
     */
    private Boolean isDelete;
    private String umk;
    private FailedSegmentInfo parseFailedSegment;
    /**
     * The primitive ints and booleans start at 0 and false, so a zero or false here cannot be told
     * apart from a value that was never set.
     */
    private int pp;
    private boolean useWz265;
    private boolean tkv;
    private boolean seekAvoidFlush;
    private boolean supportAirPlay;
    private int playerBufferSeconds;
    private int playerBufferSize;
    private boolean needLoader;

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns the stored list, null until setLevels is called.
     */
    public List<LevelVideoPieces> getLevels() {
        return levels;
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public String getUmk() {
        return umk;
    }

    public FailedSegmentInfo getParseFailedSegment() {
        return parseFailedSegment;
    }

    public int getPp() {
        return pp;
    }

    public boolean isUseWz265() {
        return useWz265;
    }

    public boolean isTkv() {
        return tkv;
    }

    public boolean isSeekAvoidFlush() {
        return seekAvoidFlush;
    }

    public int getPlayerBufferSeconds() {
        return playerBufferSeconds;
    }

    public int getPlayerBufferSize() {
        return playerBufferSize;
    }

    public boolean isSupportAirPlay() {
        return supportAirPlay;
    }

    public boolean isNeedLoader() {
        return needLoader;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * The parameter is named delete but is assigned to isDelete; a null argument clears the flag
     * back to unset.
     */
    public void setIsDelete(Boolean delete) {
        isDelete = delete;
    }

    public void setUmk(String umk) {
        this.umk = umk;
    }

    public void setParseFailedSegment(FailedSegmentInfo parseFailedSegment) {
        this.parseFailedSegment = parseFailedSegment;
    }

    public void setPp(int pp) {
        this.pp = pp;
    }

    public void setUseWz265(boolean useWz265) {
        this.useWz265 = useWz265;
    }

    public void setTkv(boolean tkv) {
        this.tkv = tkv;
    }

    public void setSeekAvoidFlush(boolean seekAvoidFlush) {
        this.seekAvoidFlush = seekAvoidFlush;
    }

    public void setPlayerBufferSeconds(int playerBufferSeconds) {
        this.playerBufferSeconds = playerBufferSeconds;
    }

    public void setPlayerBufferSize(int playerBufferSize) {
        this.playerBufferSize = playerBufferSize;
    }

    public void setLevels(List<LevelVideoPieces> levels) {
        this.levels = levels;
    }

    public void setSupportAirPlay(boolean supportAirPlay) {
        this.supportAirPlay = supportAirPlay;
    }

    public void setNeedLoader(boolean needLoader) {
        this.needLoader = needLoader;
    }
}
