/*
 * Holds three strings, bg, capId and jig, marked @ServerData, with plain accessors and no checks,
 * so any of them may be null or empty.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrCaptcha {
    private String bg;
    /**
     * capId is stored as received, and nothing here ties it to bg or jig.
     */
    private String capId;
    private String jig;

    public String getBg() {
        return bg;
    }

    public String getCapId() {
        return capId;
    }

    public String getJig() {
        return jig;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setCapId(String capId) {
        this.capId = capId;
    }

    public void setJig(String jig) {
        this.jig = jig;
    }
}
