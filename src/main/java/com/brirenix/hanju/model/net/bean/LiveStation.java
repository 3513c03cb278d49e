/*
 * Holds one station: an icon, a name, the int stid and a list of LiveSource entries, each carrying
 * page, src and offset.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class LiveStation {

    private String icon;

    private String name;

    /**
     * Elements are LiveSource, not LiveSrc, and this class is not Serializable, so a station
     * cannot be put through Java serialization the way LiveRoom can.
     */
    private List<LiveSource> sources;

    private int stid;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public List<LiveSource> getSources() {
        return sources;
    }

    public int getStid() {
        return stid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSources(List<LiveSource> sources) {
        this.sources = sources;
    }

    public void setStid(int stid) {
        this.stid = stid;
    }

}
