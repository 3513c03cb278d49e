/*
 * Declares one RxJava call that posts a VideoReportBean, serialized by the configured converter,
 * as the request body.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.bean.VideoReportBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Reporting a short video.
 */
public interface VideoReportApi {

    @POST("/api/video/report")
    Flowable<SvrBaseBean> reportVideo(@Body VideoReportBean report);
}
