/*
 * Holds a list response of Works items with the paging values more and offset, plus rescode, ts
 * and the int fields danmu, gift and mode, all stored without checks.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class StarWorksResult {

    /**
     * Defaults to 0 when never set, like the other int fields.
     */
    private int danmu;

    private int gift;

    private int mode;

    /**
     * An int, not a boolean; like offset, it is returned as received, and nothing here computes
     * the next page.
     */
    private int more;

    private int offset;

    private int rescode;

    private long ts;

    /**
     * Null until setWorks is called, so callers that iterate it must check first.
     */
    private List<Works> works;

    public int getDanmu() {
        return danmu;
    }

    public int getGift() {
        return gift;
    }

    public int getMode() {
        return mode;
    }

    public int getMore() {
        return more;
    }

    public int getOffset() {
        return offset;
    }

    public int getRescode() {
        return rescode;
    }

    public long getTs() {
        return ts;
    }

    public List<Works> getWorks() {
        return works;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setWorks(List<Works> works) {
        this.works = works;
    }

}
