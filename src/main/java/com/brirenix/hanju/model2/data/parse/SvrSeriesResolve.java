/*
 * Holds a data string, a nullable Integer pp and a umk string on top of SvrBaseBean. All three are
 * null until set.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrSeriesResolve extends SvrBaseBean {

    private String data;
    /**
     * A boxed Integer, so getPp returns null when no value was set. Unboxing it without a check
     * throws a NullPointerException.
     */
    private Integer pp;
    private String umk;

    public String getData() {
        return data;
    }

    public Integer getPp() {
        return pp;
    }

    public String getUmk() {
        return umk;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPp(Integer pp) {
        this.pp = pp;
    }

    public void setUmk(String umk) {
        this.umk = umk;
    }
}
