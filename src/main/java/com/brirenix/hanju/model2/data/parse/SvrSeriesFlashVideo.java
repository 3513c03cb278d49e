/*
 * Carries a list of SrvFeedVideoItem, three nullable Integer values, an int style and a vpdata
 * string, on top of SvrBaseBean. danmu, gift and more are boxed, so each can be null. style is a
 * primitive that starts at 1 but is read and written as an Integer.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrSeriesFlashVideo extends SvrBaseBean {
    /**
     * Boxed Integers, so an absent danmu, gift or more reads as null rather than 0. Callers must
     * null-check them before unboxing.
     */
    private Integer danmu;
    private Integer gift;
    private Integer more;
    /**
     * Starts at 1. Through the no-argument constructor Gson uses, a response without this key
     * keeps style at 1.
     */
    private int style = 1;
    private List<SrvFeedVideoItem> videos;
    private String vpdata;

    public Integer getDanmu() {
        return danmu;
    }

    public Integer getGift() {
        return gift;
    }

    public Integer getMore() {
        return more;
    }

    /**
     * Autoboxes the int field, so this getter never returns null even though its type allows it.
     */
    public Integer getStyle() {
        return style;
    }

    public List<SrvFeedVideoItem> getVideos() {
        return videos;
    }

    public String getVpdata() {
        return vpdata;
    }

    public void setDanmu(Integer danmu) {
        this.danmu = danmu;
    }

    public void setGift(Integer gift) {
        this.gift = gift;
    }

    public void setMore(Integer more) {
        this.more = more;
    }

    /**
     * The Integer argument is unboxed into the int field, so passing null throws a
     * NullPointerException.
     */
    public void setStyle(Integer style) {
        this.style = style;
    }

    public void setVideos(List<SrvFeedVideoItem> videos) {
        this.videos = videos;
    }

    public void setVpdata(String vpdata) {
        this.vpdata = vpdata;
    }
}
