/*
 * Retrofit service that posts one danmaku report as the request body and emits the server's base
 * reply as a Flowable.
 */
package com.brirenix.hanju.media.service;

import com.brirenix.hanju.model2.data.bean.SvrDanmuData;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Reporting danmaku.
 */
public interface DanmakuReportService {

    @POST("/api/danmaku/report")
    Flowable<SvrBaseBean> createReportRequest(@Body SvrDanmuData.SvrReportDanmuData report);
}
