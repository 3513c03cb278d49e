/*
 * Holds one set of like-related values as plain fields, each with a getter and setter that store
 * and return it unchanged. When Gson reads or writes an instance, it binds JSON keys to the field
 * names themselves, not to the accessors. Renaming a field therefore changes which key it matches,
 * while accessor names such as getrCid have no effect on parsing.
 */
package com.brirenix.hanju.model.db.bean;

import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.JsonAdapter;

@ServerData
public class LikeData {

    private int cid;
    private String title;
    /**
     * Gson hands this field to RawJsonAdapter instead of using its own String handling, so
     * whatever that adapter produces is what getUids returns.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String uids;
    private int count;
    private int role;
    private int vtype;
    /**
     * This field goes through the same adapter as uids.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String names;
    private String avatar;
    private String rgvid;
    /**
     * The three r-prefixed ints are separate from cid. Under Gson's default naming they match only
     * keys spelled exactly rTid, rCid and rPid.
     */
    private int rTid;
    private int rCid;
    private int rPid;


    public String getAvatar() {
        return avatar;
    }

    public int getCid() {
        return cid;
    }

    public int getCount() {
        return count;
    }

    public String getNames() {
        return names;
    }

    public String getRgvid() {
        return rgvid;
    }

    public int getRole() {
        return role;
    }

    public String getTitle() {
        return title;
    }

    public String getUids() {
        return uids;
    }

    public int getVtype() {
        return vtype;
    }

    public int getrCid() {
        return rCid;
    }

    public int getrPid() {
        return rPid;
    }

    public int getrTid() {
        return rTid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setRgvid(String rgvid) {
        this.rgvid = rgvid;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public void setrCid(int rCid) {
        this.rCid = rCid;
    }

    public void setrPid(int rPid) {
        this.rPid = rPid;
    }

    public void setrTid(int rTid) {
        this.rTid = rTid;
    }
}
