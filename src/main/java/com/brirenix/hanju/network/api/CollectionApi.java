/*
 * Retrofit calls returning Flowables: paged GETs for collected videos, topics and dramas, and
 * POSTs that collect or drop an item by id. The POSTs carry their values as query parameters, so
 * they send no body.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrCollectTopic;
import com.brirenix.hanju.model2.data.parse.SvrCollection;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's collections (short videos, topics and drama lists), and collecting a short video or a
 * topic.
 */
public interface CollectionApi {

    @GET("/api/collection/videos")
    Flowable<SvrCollection> loadCollection(@Query("page") int page);

    @GET("/api/collection/topics")
    Flowable<SvrCollectTopic> loadTopicCollection(@Query("page") int page);

    @GET("/api/collection/dramas")
    Flowable<SvrEncryptedBaseBean> loadCollectDramas(@Query("page") int page);

    /**
     * A video is keyed by its gvid string; a null from is left out of the query.
     */
    @POST("/api/collection/collect")
    Flowable<SvrBaseBean> collectVideo(@Query("gvid") String gvid, @Query("from") String from);

    @POST("/api/collection/collect_topic")
    Flowable<SvrBaseBean> collectTopic(@Query("tid") int tid);

    /**
     * Undoes collectVideo for the same gvid.
     */
    @POST("/api/collection/cancel")
    Flowable<SvrBaseBean> cancelCollectVideo(@Query("gvid") String gvid);
}
