/*
 * LitePal model for one playable item of a series, identified by pid and sid, with serial number,
 * publish time, title, current source URL, a login flag and an int cache value. DataSupport
 * supplies its save, update and query methods. The sources and itemPatches fields stay as plain
 * strings, so callers parse them when they need structure.
 */
package com.brirenix.hanju.model.db;

import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.Database;
import com.google.gson.annotations.JsonAdapter;

import org.litepal.crud.DataSupport;

@Database
public class PlayItemView extends DataSupport {
    private String pid;
    private String sid;
    private int serialNo;
    private long publishTime;
    private String title;

    @JsonAdapter(RawJsonAdapter.class)
    private String sources; // 不存解析后的对象，存json数据
    private String srcUrl; // 当前播放源的地址

    @JsonAdapter(RawJsonAdapter.class)
    private String itemPatches; // 视频扩展

    /**
     * A primitive boolean defaults to false, so an item whose data leaves this out counts as not
     * needing login.
     */
    private boolean needLogin;
    private int cache;

    public int getCache() {
        return cache;
    }

    public String getItemPatches() {
        return itemPatches;
    }

    public String getPid() {
        return pid;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public String getSid() {
        return sid;
    }

    public String getSources() {
        return sources;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    public void setItemPatches(String itemPatches) {
        this.itemPatches = itemPatches;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
