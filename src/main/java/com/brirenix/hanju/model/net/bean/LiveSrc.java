/*
 * Plain Serializable holder for a page and src string pair; LiveRoom keeps one as its source,
 * which is why it must stay Serializable.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class LiveSrc implements Serializable {

    private String page;

    private String src;

    public String getPage() {
        return page;
    }

    public String getSrc() {
        return src;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSrc(String src) {
        this.src = src;
    }

}
