/*
 * Six suspend POSTs for a board manager's actions on a topic, in do and undo pairs; each sends
 * only the topic id as a tid query parameter, with no body, and gets a SvrBaseBean back.
 */
package com.brirenix.hanju.net.api

import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A board manager's refine, push to top and announcement of a topic, and their undoing.
 */
interface TopicOperateApi {

    /**
     * Undone by cancelRefineTopic with the same tid.
     */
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
