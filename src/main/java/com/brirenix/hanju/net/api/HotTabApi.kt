/*
 * Suspend Retrofit calls for the hot tab: GETs for its columns and pages of videos, and a POST
 * that sends an UnInterestedVideoBean as a Gson JSON body.
 */
package com.brirenix.hanju.net.api

import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrHotTabColumns
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo
import com.brirenix.hanju.model2.data.bean.UnInterestedVideoBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The hot tab (热门): its columns and the short videos of each.
 */
interface HotTabApi {

    /**
     * A null cid is left out of the query, so the server gets no column id.
     */
    @GET("/api/hot/tab")
    suspend fun getHotTab(@Query("cid") cid: Int?): SvrHotTabColumns

    @GET("/api/hot/videos")
    suspend fun getHotVideos(@Query("page") page: Int): SvrRecommendHotVideo

    @GET("/api/hot/recommend")
    suspend fun getRecommendHotVideo(@Query("cid") cid: Int, @Query("page") page: Int): SvrRecommendHotVideo

    @POST("/api/hot/uninterested")
    suspend fun reportUnInterested(@Body bean: UnInterestedVideoBean): SvrBaseBean

    /**
     * Posts to the same path with the same body type as reportUnInterested.
     */
    @POST("/api/hot/uninterested")
    suspend fun unInterested(@Body bean: UnInterestedVideoBean): SvrBaseBean
}
