/*
 * Suspend Retrofit calls for topics: paged GETs for the square, a board's tabs, a user's topics
 * and related topics, a share-link lookup, and a form POST that creates a topic. Each reply is its
 * own bean type.
 */
package com.brirenix.hanju.net.api

import com.brirenix.hanju.homepage.bean.SrvUserTopicsResult
import com.brirenix.hanju.model.net.bean.CreateNewTopicResult
import com.brirenix.hanju.model.net.bean.TopicInfoResult
import com.brirenix.hanju.model2.data.bean.SvrTopicShareLinkBean
import com.brirenix.hanju.model2.data.parse.SvrBoardTopics
import com.brirenix.hanju.model2.data.parse.SvrTopicSquareBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The topic square (VIP users get their own), a board's topics by tab, a user's topics, a topic's
 * related topics and share link, and creating a topic.
 */
interface TopicApi {

    @GET("/api/topic/square")
    suspend fun getTopicSquare(@Query("page") page: Int): SvrTopicSquareBean

    @GET("/api/topic/vip_square")
    suspend fun getVipTopicSquare(@Query("page") page: Int): SvrTopicSquareBean

    /**
     * type and tab are always sent; a null id is dropped from the query string.
     */
    @GET("/api/board/topics")
    suspend fun getBoardTopics(@Query("type") type: String, @Query("id") id: String?,
                               @Query("tab") tabId: Int, @Query("page") page: Int): SvrBoardTopics

    /**
     * Paged by the id of the last topic held (prevId) rather than by a page number.
     */
    @GET("/api/topic/user_topics")
    suspend fun getUserTopics(@Query("uid") uid: Int, @Query("prevId") prevId: Int): SrvUserTopicsResult

    @GET("/api/topic/recommend")
    suspend fun getTopicRecommend(@Query("tid") tid: Int, @Query("page") page: Int): TopicInfoResult

    @GET("/api/topic/share_link")
    suspend fun getTopicShareLink(@Query("tid") tid: Int): SvrTopicShareLinkBean

    /**
     * Each map entry becomes one url-encoded form field; the non-null String types keep null keys
     * and values out.
     */
    @FormUrlEncoded
    @POST("/api/topic/create")
    suspend fun createTopic(@FieldMap params: Map<String, String>): CreateNewTopicResult
}
