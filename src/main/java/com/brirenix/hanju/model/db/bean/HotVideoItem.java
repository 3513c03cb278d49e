/*
 * Holds one video record as plain fields, each with a getter and setter that store and return the
 * value unchanged, so nothing is validated or derived. Extending LitePal's DataSupport lets
 * instances be saved to and queried from the app's SQLite database through LitePal's calls.
 * Implementing Serializable lets an instance be written with standard Java serialization. That
 * also writes the objects held in count, paragraph and thumbInfo, so those must be serializable
 * whenever they are non-null.
 */
package com.brirenix.hanju.model.db.bean;

import com.brirenix.hanju.model.bean.shortvideo.VideoCountInfo;
import com.brirenix.hanju.model.bean.shortvideo.VideoPhInfo;
import com.brirenix.hanju.model2.data.parse.SvrThumbInfo;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Until a setter or a loader fills them, the int and long fields read as 0 and the object fields
 * as null.
 */
@ServerData
public class HotVideoItem extends DataSupport implements Serializable{
    private int actType;
    private int copyright;
    private VideoCountInfo count;
    private int danmu;
    /**
     * This is the only boxed number in the class, so unlike the int fields it stays null rather
     * than 0 when never set, and a caller unboxing getFid into an int gets a NullPointerException
     * in that case.
     */
    private Integer fid;
    /**
     * gvid is a String while vid is an int; the two are set and read independently and nothing
     * keeps them consistent.
     */
    private String gvid;
    private String intro;
    private VideoPhInfo paragraph;
    private int prime;
    /**
     * This is held as a long, so values outside the int range are stored without narrowing.
     */
    private long publishTime;
    private String thumb;
    private SvrThumbInfo thumbInfo;
    private String title;
    private int vid;
    private int videoType;

    public int getActType() {
        return actType;
    }

    public int getCopyright() {
        return copyright;
    }

    public VideoCountInfo getCount() {
        return count;
    }

    public int getDanmu() {
        return danmu;
    }

    public Integer getFid() {
        return fid;
    }

    public String getGvid() {
        return gvid;
    }

    public String getIntro() {
        return intro;
    }

    public VideoPhInfo getParagraph() {
        return paragraph;
    }

    public int getPrime() {
        return prime;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getThumb() {
        return thumb;
    }

    public SvrThumbInfo getThumbInfo() {
        return thumbInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getVid() {
        return vid;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public void setCopyright(int copyright) {
        this.copyright = copyright;
    }

    public void setCount(VideoCountInfo count) {
        this.count = count;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setParagraph(VideoPhInfo paragraph) {
        this.paragraph = paragraph;
    }

    public void setPrime(int prime) {
        this.prime = prime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setThumbInfo(SvrThumbInfo thumbInfo) {
        this.thumbInfo = thumbInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
