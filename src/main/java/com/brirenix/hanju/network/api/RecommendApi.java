package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrFeed;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The recommend index (as its raw JSON, which is also cached) and the video feed below it.
 */
public interface RecommendApi {

    /**
     * Returned as a raw String, so the caller parses it (and can cache it as is).
     */
    @GET("/api/index/recommend")
    Flowable<String> getRecommend();

    /**
     * Retrofit leaves null query values out, so a null index or ids is not sent.
     */
    @GET("/api/index/feed")
    Flowable<SvrFeed> getFeed(@Query("index") Integer lastVideoIndex, @Query("ids") String fetchedIds);
}
