/*
 * Retrofit GETs for the star tab, each returning a Flowable that emits its parsed bean once.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrHotVideos;
import com.brirenix.hanju.model2.data.parse.SvrRecommendStar;
import com.brirenix.hanju.model2.data.parse.SvrStarIndex;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The star tab: its index, hot videos and recommended stars.
 */
public interface HotVideosService {

    @GET("/api/star/hot_videos")
    Flowable<SvrHotVideos> getHotVideos(@Query("page") int page);

    /**
     * Builds the same request as getHotVideos, with the same SvrHotVideos reply.
     */
    @GET("/api/star/hot_videos")
    Flowable<SvrHotVideos> fetchHotVideos(@Query("page") int page);

    @GET("/api/star/index")
    Flowable<SvrStarIndex> getStarIndex();

    @GET("/api/star/recommend")
    Flowable<SvrRecommendStar> loadRecommendStars();
}
