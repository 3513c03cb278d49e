/*
 * Describes a tag attached to a video: an integer type, a name, a shorthand, an icon, a nullable
 * Integer cid, a String sid and an int starId. Three public int codes, 1 to 3, are given for the
 * type field. The class is Serializable so tags can travel with objects passed through Java
 * serialization.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class VideoTag implements Serializable {

    /**
     * Static but not final, so these type codes can be reassigned at run time by any caller.
     */
    public static int TAG_TYPE_STAR = 1; // 就是明星
    public static int TAG_TYPE_CATE = 2; // 就是分类
    public static int TAG_TYPE_SERIES = 3; // 就是系列

    private int type;

    private String name;

    private String shorthand;

    private String icon;

    /**
     * Boxed Integer, so a missing cid reads as null, whereas starId, a plain int, reads as 0 when
     * unset.
     */
    private Integer cid;

    private String sid;

    private int starId;

    public Integer getCid() {
        return cid;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getShorthand() {
        return shorthand;
    }

    public String getSid() {
        return sid;
    }

    public int getStarId() {
        return starId;
    }

    public int getType() {
        return type;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShorthand(String shorthand) {
        this.shorthand = shorthand;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStarId(int starId) {
        this.starId = starId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
