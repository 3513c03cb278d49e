/*
 * Holds a star's fields with a getter and setter each, and is Serializable so a star can be
 * written out through Java serialization; its fields are all strings, primitives or boxed numbers,
 * which serialize.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A star (idol) as lists and the detail page show it.
 */
public class SvrStar implements Serializable {

    private int sid;
    private String name;
    private String thumb;
    private String poster;
    private String baikeUrl;
    /**
     * pop and followTime are boxed, so each may be null and must be checked before unboxing, while
     * sid and fansCount are primitives that read 0 instead.
     */
    private Integer pop;
    private Long followTime;
    private int fansCount;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getBaikeUrl() {
        return baikeUrl;
    }

    public void setBaikeUrl(String baikeUrl) {
        this.baikeUrl = baikeUrl;
    }

    public Integer getPop() {
        return pop;
    }

    public void setPop(Integer pop) {
        this.pop = pop;
    }

    public Long getFollowTime() {
        return followTime;
    }

    public void setFollowTime(Long followTime) {
        this.followTime = followTime;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
