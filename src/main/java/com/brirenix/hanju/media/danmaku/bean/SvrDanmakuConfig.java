package com.brirenix.hanju.media.danmaku.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Danmaku send settings: the colour styles offered and the VIP grade note shown with them; and how
 * the danmaku of an episode are thinned out: the share of well-liked (tier 70) ones, and whether
 * the weakest (tier 30) show (1).
 */
public class SvrDanmakuConfig implements Serializable {

    /**
     * Null when not sent; no empty list is put in its place here.
     */
    private ArrayList<SvrDanmakuColor> colorStyles;
    private String vnjoyGradeDetail;
    /**
     * Both are boxed and null when not sent, so unboxing one without a check throws
     * NullPointerException.
     */
    private Float highDanmuPercent;
    private Integer showLowDanmu;

    public Float getHighDanmuPercent() {
        return highDanmuPercent;
    }

    public Integer getShowLowDanmu() {
        return showLowDanmu;
    }

    public ArrayList<SvrDanmakuColor> getColorStyles() {
        return colorStyles;
    }

    public void setColorStyles(ArrayList<SvrDanmakuColor> colorStyles) {
        this.colorStyles = colorStyles;
    }

    public String getVnjoyGradeDetail() {
        return vnjoyGradeDetail;
    }

    public void setVnjoyGradeDetail(String vnjoyGradeDetail) {
        this.vnjoyGradeDetail = vnjoyGradeDetail;
    }
}
