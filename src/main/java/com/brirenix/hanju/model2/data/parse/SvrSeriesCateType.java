/*
 * Groups a named set of SvrIntegerOptionType choices with an int stype. SvrSeriesCate keeps a list
 * of these in groups.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrSeriesCateType {
    /**
     * Holds the choices for this group; it is null when unset, not empty.
     */
    private List<SvrIntegerOptionType> cates;
    private String name;
    private int stype;

    public List<SvrIntegerOptionType> getCates() {
        return cates;
    }

    public String getName() {
        return name;
    }

    public int getStype() {
        return stype;
    }

    public void setCates(List<SvrIntegerOptionType> cates) {
        this.cates = cates;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }
}
