/*
 * Describes one banner: int action, id, size and tag values, a title, an image URL, an optional
 * SvrGifBannerBean, and a data field that Gson reads through RawJsonAdapter. SvrRecommend keeps a
 * list of these in banners.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model2.data.bean.SvrGifBannerBean;
import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.JsonAdapter;

@ServerData
public class SvrRecommendBanner {
    /**
     * action, bid and tag are primitives that read 0 until set.
     */
    private int action;
    private int bid;
    /**
     * Gson hands this field to RawJsonAdapter instead of reading it as a plain JSON string.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String data;
    /**
     * height and width are independent ints that both read 0 when unset. Code that divides one by
     * the other to get an aspect ratio has to handle that zero.
     */
    private int height;
    private String imgUrl;
    /**
     * Null unless the response supplied it, so a banner can carry only imgUrl.
     */
    private SvrGifBannerBean mediaInfo;
    private int tag;
    private String title;
    private int width;

    public int getAction() {
        return action;
    }

    public int getBid() {
        return bid;
    }

    public String getData() {
        return data;
    }

    public int getHeight() {
        return height;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public SvrGifBannerBean getMediaInfo() {
        return mediaInfo;
    }

    public int getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMediaInfo(SvrGifBannerBean mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
