/*
 * A LitePal record: extending DataSupport lets LitePal map the private fields below to columns of
 * a table for this class and save or query instances, while the class itself adds only getters and
 * setters.
 */
package com.brirenix.hanju.model2.data.entity;

import com.ralmeza.common.base.annotation.Database;

import org.litepal.crud.DataSupport;

@Database
public class ForecastEntity extends DataSupport {

    // 第No期
    private int forecastNo;
    // 第No期 标题
    private String forecastTitle;
    /**
     * gvid and sid are kept as plain strings; nothing here checks them for null, emptiness or
     * uniqueness.
     */
    private String gvid;
    /**
     * showInSeries is an int, so a record saved without setting it stores 0 in that column.
     */
    private int showInSeries;
    private String sid;
    private String title;

    public int getForecastNo() {
        return forecastNo;
    }

    public String getForecastTitle() {
        return forecastTitle;
    }

    public String getGvid() {
        return gvid;
    }

    public int getShowInSeries() {
        return showInSeries;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public void setForecastNo(int forecastNo) {
        this.forecastNo = forecastNo;
    }

    public void setForecastTitle(String forecastTitle) {
        this.forecastTitle = forecastTitle;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public void setShowInSeries(int showInSeries) {
        this.showInSeries = showInSeries;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
