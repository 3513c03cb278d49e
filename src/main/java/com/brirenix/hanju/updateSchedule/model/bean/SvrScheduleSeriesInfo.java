/*
 * One planned series in a day's schedule, pairing a SeriesView2 record with a status code, the
 * updDoc string and a serial number, all set while the schedule response is decoded and read back
 * through getters.
 */
package com.brirenix.hanju.updateSchedule.model.bean;

import com.brirenix.hanju.model.db.SeriesView2;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrScheduleSeriesInfo {

    private int status;
    private String updDoc;
    private SeriesView2 series;
    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }

    public SeriesView2 getSeries() {
        return series;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdDoc() {
        return updDoc;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSeries(SeriesView2 series) {
        this.series = series;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdDoc(String updDoc) {
        this.updDoc = updDoc;
    }
}
