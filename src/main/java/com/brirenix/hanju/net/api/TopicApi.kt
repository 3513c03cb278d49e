package com.brirenix.hanju.net.api

import com.brirenix.hanju.model2.data.parse.SvrTopicSquareBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The topic square; VIP users get their own.
 */
interface TopicApi {

    @GET("/api/topic/square")
    suspend fun getTopicSquare(@Query("page") page: Int): SvrTopicSquareBean

    @GET("/api/topic/vip_square")
    suspend fun getVipTopicSquare(@Query("page") page: Int): SvrTopicSquareBean

    @POST("/api/manage/refine_topic")
    suspend fun refineTopic(@Query("tid") tid: Int): SvrBaseBean

    @POST("/api/manage/cancel_refine_topic")
    suspend fun cancelRefineTopic(@Query("tid") tid: Int): SvrBaseBean

    @POST("/api/manage/top_topic")
    suspend fun pushTopTopic(@Query("tid") tid: Int): SvrBaseBean

    @POST("/api/manage/cancel_top_topic")
    suspend fun cancelPushTopTopic(@Query("tid") tid: Int): SvrBaseBean

    @POST("/api/manage/announce_topic")
    suspend fun announceTopic(@Query("tid") tid: Int): SvrBaseBean

    @POST("/api/manage/cancel_announce_topic")
    suspend fun cancelAnnounceTopic(@Query("tid") tid: Int): SvrBaseBean
}
