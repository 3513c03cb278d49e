/*
 * A LitePal record of seven values stored beside a sid: extending DataSupport lets LitePal save
 * and query instances, mapping each private field to a column.
 */
package com.brirenix.hanju.model2.data.entity;

import com.ralmeza.common.base.annotation.Database;

import org.litepal.crud.DataSupport;

@Database
public class SeriesStateEntity extends DataSupport {

    private String discovery;
    private int forum;
    /**
     * refreshTime is a long with no unit fixed here; an unset record stores 0, which compares as
     * older than any positive timestamp.
     */
    private long refreshTime;
    /**
     * rescode, forum and showVideo default to 0, while discovery, showMessage and sid default to
     * null.
     */
    private int rescode;
    private String showMessage;
    private int showVideo;
    /**
     * Nothing in this class makes sid unique, so two saved records can share a sid unless callers
     * query before saving.
     */
    private String sid;

    public String getDiscovery() {
        return discovery;
    }

    public int getForum() {
        return forum;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public int getRescode() {
        return rescode;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public int getShowVideo() {
        return showVideo;
    }

    public String getSid() {
        return sid;
    }

    public void setDiscovery(String discovery) {
        this.discovery = discovery;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }

    public void setShowVideo(int showVideo) {
        this.showVideo = showVideo;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
