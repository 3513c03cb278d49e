/*
 * Holds a push payload: a numeric type, an int mid and a list of string sids, each read and
 * written through plain accessors.
 */
package com.brirenix.hanju.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class PushTypeData {

    /**
     * The fields are package-private, so code in this package can reach them without the getters.
     */
    int type;

    int mid;


    List<String> sids;

    public int getMid() {
        return mid;
    }

    public List<String> getSids() {
        return sids;
    }

    public int getType() {
        return type;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setSids(List<String> sids) {
        this.sids = sids;
    }

    public void setType(int type) {
        this.type = type;
    }
}
