/*
 * Describes a single work as sent by the server: an integer id, title, intro, thumbnail, year, a
 * reference URL, a string sid, integer mode and danmu values, and a list of Sources taken from the
 * database bean package. It is Serializable with plain getters and setters for every field, so
 * whole instances can be copied through Java serialization.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.db.bean.Sources;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

@ServerData
public class Works implements Serializable {
    private int danmu;
    private String intro;
    private int mode;
    private String referUrl;
    private String sid;
    /**
     * Null until setSources is called; the list is stored and returned as given, so callers share
     * the same list object.
     */
    private List<Sources> sources;
    private String thumb;
    private String title;
    private int wid;
    private int year;

    public int getDanmu() {
        return danmu;
    }

    public String getIntro() {
        return intro;
    }

    public int getMode() {
        return mode;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public String getSid() {
        return sid;
    }

    public List<Sources> getSources() {
        return sources;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public int getWid() {
        return wid;
    }

    public int getYear() {
        return year;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSources(List<Sources> sources) {
        this.sources = sources;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
