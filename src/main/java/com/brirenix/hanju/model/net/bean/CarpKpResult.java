/*
 * Extends BaseServerBean with three String payload fields (bdata, data, tcdata), a traceId and an
 * int v. It has plain accessors and no logic of its own.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class CarpKpResult extends BaseServerBean{

    private String bdata;

    private String data;

    private String tcdata;

    private String traceId;

    /**
     * A primitive int, so it reads as 0 when never set, and a caller cannot tell an absent value
     * from an explicit 0.
     */
    private int v;

    public String getBdata() {
        return bdata;
    }

    public String getData() {
        return data;
    }

    public String getTcdata() {
        return tcdata;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getV() {
        return v;
    }

    public void setBdata(String bdata) {
        this.bdata = bdata;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTcdata(String tcdata) {
        this.tcdata = tcdata;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setV(int v) {
        this.v = v;
    }
}
