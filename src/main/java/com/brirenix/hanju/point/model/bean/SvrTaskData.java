package com.brirenix.hanju.point.model.bean;

import java.io.Serializable;

/**
 * Extra data of a point task; for the Ali benefit task the activity code and product id to query.
 */
public class SvrTaskData implements Serializable {

    /**
     * Both fields matter only for the browse task; other tasks may leave them null.
     */
    private String acode;
    private String pid;

    public String getAcode() {
        return acode;
    }

    public void setAcode(String acode) {
        this.acode = acode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
