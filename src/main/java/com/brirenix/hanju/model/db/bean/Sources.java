/*
 * Holds offset, page and skip with plain accessors. PlayItemSource declares fields with the same
 * three names and types, and nothing here converts between the two classes.
 */
package com.brirenix.hanju.model.db.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class Sources implements Serializable {
    private int offset;
    private String page;
    private int skip;

    public int getOffset() {
        return offset;
    }

    public String getPage() {
        return page;
    }

    public int getSkip() {
        return skip;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }
}
