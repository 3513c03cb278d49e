/*
 * Describes one play entry as a flat set of ids, flags, strings and a long publishTime. It does
 * not extend SvrBaseBean. SvrSeriesDetail keeps a list of these in playItems. Two String fields go
 * through RawJsonAdapter when Gson reads or writes them, rather than through Gson's default string
 * handling.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.JsonAdapter;

@ServerData
public class SvrPlayItem {
    private int abflag;
    /**
     * Starts at 1, not 0. The class has a no-argument constructor, which Gson uses, so a response
     * without this key leaves cache at 1 while the other ints stay 0.
     */
    private int cache = 1;
    /**
     * Gson hands this field to RawJsonAdapter instead of its built-in String adapter, so its value
     * comes from that adapter's conversion.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String itemPatches;
    private int mflag;
    private String pid;
    /**
     * Stored as a long rather than an int, so values past the int range fit without truncation.
     */
    private long publishTime;
    private int serialNo;
    /**
     * Like itemPatches, sources is converted by RawJsonAdapter rather than by Gson's default
     * String handling.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String sources;
    private String srcUrl;
    private String title;

    public int getAbflag() {
        return abflag;
    }

    public int getCache() {
        return cache;
    }

    public String getItemPatches() {
        return itemPatches;
    }

    public int getMflag() {
        return mflag;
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

    public String getSources() {
        return sources;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setAbflag(int abflag) {
        this.abflag = abflag;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    public void setItemPatches(String itemPatches) {
        this.itemPatches = itemPatches;
    }

    public void setMflag(int mflag) {
        this.mflag = mflag;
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
