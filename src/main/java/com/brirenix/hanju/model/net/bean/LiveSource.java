/*
 * Plain holder for page, src and an int offset; unlike LiveSrc, which has the same page and src
 * fields but no offset, it does not implement Serializable.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class LiveSource {
    private int offset;

    private String page;

    private String src;

    public int getOffset() {
        return offset;
    }

    public String getPage() {
        return page;
    }

    public String getSrc() {
        return src;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSrc(String src) {
        this.src = src;
    }

}
