package com.brirenix.hanju.updateSchedule.model.bean;

import com.brirenix.hanju.model.bean.SelectableItem;

/**
 * A day of the update schedule: its date (as the server gives it) and weekday label.
 */
public class ScheduleTimeReg extends SelectableItem {

    /**
     * Kept as the server's string; it is not parsed here.
     */
    private String date;
    /**
     * The weekday label, or empty for a day number outside the table.
     */
    private String week;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
