/*
 * Holds a config response on top of BaseServerBean: one GlobalConfig object and a list of Cates in
 * the tabs field, both stored and returned as given.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.Cates;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class ServerConfigResult extends BaseServerBean {
    private GlobalConfig globalConfigs;
    /**
     * Either field stays null if it is never set; the getters do not substitute defaults.
     */
    private List<Cates> tabs;

    public GlobalConfig getGlobalConfigs() {
        return globalConfigs;
    }

    public List<Cates> getTabs() {
        return tabs;
    }

    public void setGlobalConfigs(GlobalConfig globalConfigs) {
        this.globalConfigs = globalConfigs;
    }

    public void setTabs(List<Cates> tabs) {
        this.tabs = tabs;
    }

}
