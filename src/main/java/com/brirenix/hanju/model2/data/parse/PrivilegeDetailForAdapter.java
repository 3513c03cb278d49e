/*
 * Serializable bean with a getter and setter per field and no checks; PrivilegeDetailConverter
 * fills every field from a group and one of its privileges.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A VIP privilege as the privilege detail pages show it.
 */
public class PrivilegeDetailForAdapter implements Serializable {

    private String icon;
    /**
     * The group's title, shared by every privilege of that group, while subTitle holds the
     * privilege's own title.
     */
    private String title;
    private String subTitle;
    private String intro;
    private String largeImage;
    /**
     * Primitive, so an instance built without setBid reads 0.
     */
    private int bid;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }
}
