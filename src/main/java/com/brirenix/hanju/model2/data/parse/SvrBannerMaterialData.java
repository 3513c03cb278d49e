/*
 * Flat holder for twenty-two banner material values, with one getter and one setter each and no
 * logic. Every field is an object type, so any value never set reads as null.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrBannerMaterialData {

    /**
     * Numeric values use Integer rather than int, so null marks an absent value; unboxing aid,
     * rrid, columnId, rid, starid, tid, type or uid into an int without a null check throws
     * NullPointerException.
     */
    private Integer aid;
    private String atitle;
    /**
     * rrid is declared beside aid, but its accessors sit after those of rid; the order of
     * declarations has no effect on the accessors.
     */
    private Integer rrid;
    private String clientId;
    private Integer columnId;
    /**
     * The String values, from clientId through yxRoomId, are stored exactly as set, with no
     * trimming, URL checks or handling of empty strings.
     */
    private String deeplink;
    private String dscData;
    private String gvid;
    private String pid;
    private String pkg;
    private Integer rid;
    private String sid;
    private Integer starid;
    private String tbId;
    private String tburl;
    private Integer tid;
    /**
     * type is an Integer as well: comparing it with an int literal via == unboxes it and throws
     * NullPointerException when it is null, while Objects.equals with a boxed constant returns
     * false instead.
     */
    private Integer type;
    private Integer uid;
    private String url;
    private String wxid;
    private String wxpath;
    private String yxRoomId;

    /**
     * Every getter returns its field directly and every setter assigns without validation, so a
     * value set to null stays null.
     */
    public Integer getAid() {
        return aid;
    }

    public String getAtitle() {
        return atitle;
    }

    public String getClientId() {
        return clientId;
    }

    public Integer getColumnId() {
        return columnId;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDscData() {
        return dscData;
    }

    public String getGvid() {
        return gvid;
    }

    public String getPid() {
        return pid;
    }

    public String getPkg() {
        return pkg;
    }

    public Integer getRid() {
        return rid;
    }

    public Integer getRrid() {
        return rrid;
    }

    public String getSid() {
        return sid;
    }

    public Integer getStarid() {
        return starid;
    }

    public String getTbId() {
        return tbId;
    }

    public String getTburl() {
        return tburl;
    }

    public Integer getTid() {
        return tid;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getWxid() {
        return wxid;
    }

    public String getWxpath() {
        return wxpath;
    }

    public String getYxRoomId() {
        return yxRoomId;
    }

    public void setAid(Integer aid) {
        this.aid = aid;
    }

    public void setAtitle(String atitle) {
        this.atitle = atitle;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setColumnId(Integer columnId) {
        this.columnId = columnId;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDscData(String dscData) {
        this.dscData = dscData;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public void setRrid(Integer rrid) {
        this.rrid = rrid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStarid(Integer starid) {
        this.starid = starid;
    }

    public void setTbId(String tbId) {
        this.tbId = tbId;
    }

    public void setTburl(String tburl) {
        this.tburl = tburl;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }

    public void setWxpath(String wxpath) {
        this.wxpath = wxpath;
    }

    public void setYxRoomId(String yxRoomId) {
        this.yxRoomId = yxRoomId;
    }
}
