/*
 * Plain Serializable bean: six strings, each with a getter and setter that store and return the
 * value as given, with no parsing, defaults or checks.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A VIP package on the pay page: id, name, prices (face and discounted, as shown), mark label
 * and description.
 */
public class Products implements Serializable {

    private String pid;
    private String name;
    /**
     * Prices stay text, so the bean does no sum or comparison; any arithmetic on them means
     * parsing the strings first.
     */
    private String facePrice;
    private String discountPrice;
    /**
     * Null when unset, like every field here, since none has an initial value.
     */
    private String mark;
    private String description;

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

    public String getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
