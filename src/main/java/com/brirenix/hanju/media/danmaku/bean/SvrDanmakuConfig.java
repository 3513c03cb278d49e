package com.brirenix.hanju.media.danmaku.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Danmaku send settings: the colour styles offered and the VIP grade note shown with them.
 */
public class SvrDanmakuConfig implements Serializable {

    private ArrayList<SvrDanmakuColor> colorStyles;
    private String vnjoyGradeDetail;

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
