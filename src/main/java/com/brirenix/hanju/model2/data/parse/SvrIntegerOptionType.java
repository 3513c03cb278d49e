/*
 * Holds a name, a resolution string and two int values. Unlike most neighbouring types it does not
 * extend SvrBaseBean. SvrSeriesCateType keeps a list of these in its cates field.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrIntegerOptionType {
    private String name;
    private String resolution;
    /**
     * value and vtype are primitives and read 0 until set.
     */
    private int value;
    private int vtype;

    public String getName() {
        return name;
    }

    public String getResolution() {
        return resolution;
    }

    public int getValue() {
        return value;
    }

    public int getVtype() {
        return vtype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }
}
