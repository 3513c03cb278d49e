package com.brirenix.hanju.updateSchedule.model;

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The weekly update schedule of the series.
 */
public interface ScheduleApi {

    /**
     * Returns the server's encrypted envelope, not the schedule list itself.
     */
    @GET("/api/series2/schedule")
    Flowable<SvrEncryptedBaseBean> fetchSchedules();
}
