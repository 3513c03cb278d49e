/*
 * Describes one playback level: a number, name and resolution, a play URL and a backup URL, two
 * lists of VideoPiece entries, an int format and three flags. It is a mutable bean with no logic
 * of its own, and VideoSrcEx2Bean keeps a list of these as its levels.
 */
package com.brirenix.hanju.tv_library.webview.bean;

import com.brirenix.tv.data.parse.VideoPiece;

import java.util.List;

public class LevelVideoPieces {
    /**
     * Primitive fields start at 0 or false and object fields at null until set, so an unset level
     * reads as 0.
     */
    private int level;
    private String name;
    private String playUrl;
    private String backupUrl;
    private List<VideoPiece> pieces;
    private List<VideoPiece> backupPieces;
    private String resolution;
    private int format;
    private boolean trial;
    private boolean vnjoy;
    private boolean showTip;

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean.
     */
    public List<VideoPiece> getPieces() {
        return pieces;
    }

    public List<VideoPiece> getBackupPieces() {
        return backupPieces;
    }

    public String getResolution() {
        return resolution;
    }

    public int getFormat() {
        return format;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isVnjoy() {
        return vnjoy;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    /**
     * Stores the caller's list reference; later changes to that list are seen here too.
     */
    public void setPieces(List<VideoPiece> pieces) {
        this.pieces = pieces;
    }

    public void setBackupPieces(List<VideoPiece> backupPieces) {
        this.backupPieces = backupPieces;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setVnjoy(boolean vnjoy) {
        this.vnjoy = vnjoy;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }
}
