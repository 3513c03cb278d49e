/*
 * Holds a response wrapping a single LiveStation, rather than a list as in LiveStationsResult,
 * along with rescode and ts.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class StationRefResult {

    private int rescode;

    /**
     * Null until set; the station's own sources list may also be null.
     */
    private LiveStation station;

    private long ts;

    public int getRescode() {
        return rescode;
    }

    public LiveStation getStation() {
        return station;
    }

    public long getTs() {
        return ts;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setStation(LiveStation station) {
        this.station = station;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

}
