/*
 * One day of the decoded schedule: a date string, a day-of-week number, a today value and the
 * series planned for that day, filled through setters during decoding and read through getters.
 */
package com.brirenix.hanju.updateSchedule.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrSchedule {
    private String date;
    private int dayOfWeek;
    private int today;
    /**
     * Stays null until setPlans is called, so readers of getPlans should allow for it.
     */
    private List<SvrScheduleSeriesInfo> plans;

    public String getDate() {
        return date;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public List<SvrScheduleSeriesInfo> getPlans() {
        return plans;
    }

    public int getToday() {
        return today;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setPlans(List<SvrScheduleSeriesInfo> plans) {
        this.plans = plans;
    }

    public void setToday(int today) {
        this.today = today;
    }
}
