/*
 * Describes one paragraph of a short video with an int index and four String fields. Being
 * Serializable with only int and String fields, it can be written out whole, and VideoPhInfo
 * embeds it directly.
 */
package com.brirenix.hanju.model.bean.shortvideo;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class VideoParagraph implements Serializable{
    /**
     * Nothing here checks the index, so duplicate or negative values are stored as given, and
     * ordering among paragraphs is left to the caller.
     */
    private int idx;            // 段落序号
    private String page;
    private String pid;         // 段落id
    private String src;         // 段落视频原地址
    private String title;       // 段落标题

    public int getIdx() {
        return idx;
    }

    public String getPage() {
        return page;
    }

    public String getPid() {
        return pid;
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
