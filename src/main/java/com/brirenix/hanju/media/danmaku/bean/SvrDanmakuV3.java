package com.brirenix.hanju.media.danmaku.bean;

import java.io.Serializable;

/**
 * One danmaku: did id, con text, t time (ms), tp position type, fs font size, qua quality tier,
 * sc/ec start and end colour (a gradient when they differ), lc like count.
 */
public class SvrDanmakuV3 implements Serializable {

    /**
     * A boxed Long. Compare ids with equals, since == on two Longs compares references outside the
     * small cached range.
     */
    private Long did;
    private String con;
    private long t;
    private int tp;
    private int fs;
    private int qua;
    /**
     * Nullable; PraiseSpan draws a gradient only when both are set and differ.
     */
    private Integer sc;
    private Integer ec;
    /**
     * Zero or less shows no like count or icon.
     */
    private int lc;

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getFs() {
        return fs;
    }

    public void setFs(int fs) {
        this.fs = fs;
    }

    public int getQua() {
        return qua;
    }

    public void setQua(int qua) {
        this.qua = qua;
    }

    public Integer getSc() {
        return sc;
    }

    public void setSc(Integer sc) {
        this.sc = sc;
    }

    public Integer getEc() {
        return ec;
    }

    public void setEc(Integer ec) {
        this.ec = ec;
    }

    public int getLc() {
        return lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }
}
