/*
 * Groups numeric layout and timing settings with placement data: a main placement, a sup placement
 * of the same type, and a list of CarpSupPlacement. The int fields read 0 when never set. The
 * Integer fields qvspan, vspan and bvspan stay null instead, so a missing span can be told apart
 * from zero.
 */
package com.brirenix.hanju.model.bean.carp;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class CarpConfigModel {

    private int gap;
    private int indent;
    private int csize;
    private int cmargin;
    /**
     * These spans are boxed. Unboxing a missing one into an int throws NullPointerException, so
     * check for null first.
     */
    private Integer qvspan;
    private Integer vspan;
    private Integer bvspan;
    private int duration;
    private int bgap;
    private int pos;
    private CarpPlacement placement; //广告配置
    /**
     * This uses the same CarpPlacement type as placement, while placements holds a list of a
     * different type.
     */
    private CarpPlacement supPlacement;
    private List<CarpSupPlacement> placements;

    public int getBgap() {
        return bgap;
    }

    public Integer getBvspan() {
        return bvspan;
    }

    public int getCmargin() {
        return cmargin;
    }

    public int getCsize() {
        return csize;
    }

    public int getDuration() {
        return duration;
    }

    public int getGap() {
        return gap;
    }

    public int getIndent() {
        return indent;
    }

    public CarpPlacement getPlacement() {
        return placement;
    }

    /**
     * Returns null rather than an empty list when placements was never set.
     */
    public List<CarpSupPlacement> getPlacements() {
        return placements;
    }

    public int getPos() {
        return pos;
    }

    public Integer getQvspan() {
        return qvspan;
    }

    public CarpPlacement getSupPlacement() {
        return supPlacement;
    }

    public Integer getVspan() {
        return vspan;
    }

    public void setBgap(int bgap) {
        this.bgap = bgap;
    }

    public void setBvspan(Integer bvspan) {
        this.bvspan = bvspan;
    }

    public void setCmargin(int cmargin) {
        this.cmargin = cmargin;
    }

    public void setCsize(int csize) {
        this.csize = csize;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setPlacement(CarpPlacement placement) {
        this.placement = placement;
    }

    public void setPlacements(List<CarpSupPlacement> placements) {
        this.placements = placements;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setQvspan(Integer qvspan) {
        this.qvspan = qvspan;
    }

    public void setSupPlacement(CarpPlacement supPlacement) {
        this.supPlacement = supPlacement;
    }

    public void setVspan(Integer vspan) {
        this.vspan = vspan;
    }
}
