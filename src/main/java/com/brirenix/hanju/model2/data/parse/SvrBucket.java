/*
 * Holds one season entry as fields with paired accessors; Serializable so it can be kept with the
 * series data that carries it.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A season (linked series) of the series: its series id, title, update schedule; finished 1 = complete.
 */
public class SvrBucket implements Serializable {

    /**
     * The series id is a String, so compare it with equals, not ==.
     */
    private String sid;
    private String title;
    private String updateSchedule;
    /**
     * An int flag rather than a boolean; it reads 0 when never set.
     */
    private int finished;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateSchedule() {
        return updateSchedule;
    }

    public void setUpdateSchedule(String updateSchedule) {
        this.updateSchedule = updateSchedule;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
