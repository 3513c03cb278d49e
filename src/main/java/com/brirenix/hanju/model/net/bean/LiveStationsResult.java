/*
 * Holds a list response of LiveStation items with the same rescode, ts and more fields as
 * LiveRoomListResult; it only stores values and checks nothing.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class LiveStationsResult {
    /**
     * Stored as an int, not a boolean, so callers compare it with a number; it defaults to 0 until
     * set.
     */
    private int more;
    private int rescode;
    private List<LiveStation> stations;
    private long ts;

    public int getMore() {
        return more;
    }

    public int getRescode() {
        return rescode;
    }

    public List<LiveStation> getStations() {
        return stations;
    }

    public long getTs() {
        return ts;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setStations(List<LiveStation> stations) {
        this.stations = stations;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

}
