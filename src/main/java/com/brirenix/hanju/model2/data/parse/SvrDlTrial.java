package com.brirenix.hanju.model2.data.parse;

/**
 * Download trial config (dl_trial): at most maxCount entries shown, one per interval hours, for period days.
 */
public class SvrDlTrial {

    /**
     * period is in days and interval in hours. For example, period 7, interval 24 and maxCount 3
     * allows at most one entry a day and 3 in the week.
     */
    private int period;
    private int maxCount;
    private int interval;

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
