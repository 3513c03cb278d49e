package com.brirenix.hanju.updateSchedule.model;

import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;
import com.brirenix.hanju.updateSchedule.model.bean.SvrSchedule;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's week of schedules into the day tabs of the update schedule.
 */
public class ScheduleDataHelper {

    /**
     * Sunday sits at both 0 and 7, so days numbered 0–6 from Sunday and 1–7 from Monday both map.
     * For example, 7 gives 周日.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * One tab per day, in the server's order; the day flagged today is selected.
     */
    public static List<ScheduleTimeReg> toTimeRegs(List<SvrSchedule> schedules) {
        List<ScheduleTimeReg> regs = new ArrayList<>();
        if (schedules == null) {
            return regs;
        }
        for (SvrSchedule schedule : schedules) {
            ScheduleTimeReg reg = new ScheduleTimeReg();
            reg.setDate(schedule.getDate());
            int day = schedule.getDayOfWeek();
            // A day outside 0–7 gets an empty label instead of an index error.
            reg.setWeek(day >= 0 && day < WEEK.length ? WEEK[day] : "");
            // Only a today value of exactly 1 selects a tab. If no day is flagged, no tab is
            // selected.
            reg.setSelected(schedule.getToday() == 1);
            regs.add(reg);
        }
        return regs;
    }
}
