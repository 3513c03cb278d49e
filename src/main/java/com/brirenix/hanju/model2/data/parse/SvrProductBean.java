/*
 * Holds one store product's fields, each set and read through its own accessor pair; Serializable.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A points-store product: price in points, optional level requirement and redeemable flag (0 = not redeemable).
 */
public class SvrProductBean implements Serializable {

    /**
     * The product id is a String, so compare it with equals, not ==.
     */
    private String pid;
    private String name;
    private String image;
    /**
     * Price, requirement and redeemable are boxed Integers, so each is null when absent and must
     * be checked before unboxing.
     */
    private Integer price;
    private Integer requirement;
    /**
     * Per the class comment, 0 means not redeemable; null is a separate case that this flag can
     * also hold.
     */
    private Integer redeemable;
    private String lightWords;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getRequirement() {
        return requirement;
    }

    public void setRequirement(Integer requirement) {
        this.requirement = requirement;
    }

    public Integer getRedeemable() {
        return redeemable;
    }

    public void setRedeemable(Integer redeemable) {
        this.redeemable = redeemable;
    }

    public String getLightWords() {
        return lightWords;
    }

    public void setLightWords(String lightWords) {
        this.lightWords = lightWords;
    }
}
