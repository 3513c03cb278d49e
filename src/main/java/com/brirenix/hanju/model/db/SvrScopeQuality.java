package com.brirenix.hanju.model.db;

import java.io.Serializable;

/**
 * A download quality offered for a series (from the series' scopeQualities JSON): label, resolution,
 * the level value sent with a cache request, and vtype 1 = for VIP members.
 */
public class SvrScopeQuality implements Serializable {

    private String name;
    private String resolution;
    private int value;
    private int vtype;

    /**
     * Only the constructor sets the fields and there are no setters. vtype 1 marks a quality for
     * VIP members.
     */
    public SvrScopeQuality(String name, String resolution, int value, int vtype) {
        this.name = name;
        this.resolution = resolution;
        this.value = value;
        this.vtype = vtype;
    }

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
}
