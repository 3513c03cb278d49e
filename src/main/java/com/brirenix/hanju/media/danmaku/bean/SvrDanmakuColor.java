/*
 * A serializable holder whose accessors only read and write fields. The colours are boxed Integer,
 * so an absent colour stays null rather than 0, while style and gradeLevel default to 0 when
 * unset.
 */
package com.brirenix.hanju.media.danmaku.bean;

import java.io.Serializable;

/**
 * A danmaku colour style: gradient from startColor to endColor; gradeLevel = VIP level needed (0 = all).
 */
public class SvrDanmakuColor implements Serializable {

    private int style;
    /**
     * Null when no colour is given; 0 would instead be transparent black.
     */
    private Integer startColor;
    private Integer endColor;
    private int gradeLevel;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public Integer getStartColor() {
        return startColor;
    }

    public void setStartColor(Integer startColor) {
        this.startColor = startColor;
    }

    public Integer getEndColor() {
        return endColor;
    }

    public void setEndColor(Integer endColor) {
        this.endColor = endColor;
    }

    public int getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(int gradeLevel) {
        this.gradeLevel = gradeLevel;
    }
}
