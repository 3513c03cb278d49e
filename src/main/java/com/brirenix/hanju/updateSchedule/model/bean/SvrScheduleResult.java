/*
 * Top-level decoded schedule response, a server base bean carrying the per-day list that
 * ScheduleSeriesViewModel publishes to its observers.
 */
package com.brirenix.hanju.updateSchedule.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrScheduleResult extends SvrBaseBean {
    private List<SvrSchedule> schedules;

    public List<SvrSchedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<SvrSchedule> schedules) {
        this.schedules = schedules;
    }
}
