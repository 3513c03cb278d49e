/*
 * Retrofit service for topic likes, collected topics, topic info and the posting preference. Every
 * call except deleteTopics is a suspend function. deleteTopics returns an RxJava Flowable that has
 * to be subscribed before the request is made.
 */
package com.brirenix.hanju.model2.api

import com.brirenix.hanju.model.net.bean.TopicInfoResult
import com.brirenix.hanju.model2.data.bean.DeleteCollectionTopicBean
import com.brirenix.hanju.model2.data.bean.SvrPreference
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrPreferenceResult
import com.brirenix.hanju.model2.data.parse.SvrTopicLikeBean
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Topics the user likes or collects, a topic's info, and the user's posting preference.
 */
interface PreferenceApi {

    /**
     * pid is typed Any?, so the value's string form goes into the query. A null pid drops the
     * parameter.
     */
    @POST("/api/topic/like")
    suspend fun likeTopic(@Query("pid") pid: Any?, @Query("tid") tid: Int): SvrTopicLikeBean

    /**
     * Posts to the same path as unlikeTopic, but this one parses the reply as SvrTopicLikeBean.
     */
    @POST("/api/topic/cancel_like")
    suspend fun cancelLikeTopic(@Query("tid") tid: Int): SvrTopicLikeBean

    @POST("/api/topic/cancel_like")
    suspend fun unlikeTopic(@Query("tid") tid: Int): SvrBaseBean

    /**
     * The tids go in the request body, written by Retrofit's configured converter, not as query
     * parameters.
     */
    @POST("/api/collection/delete_topics")
    fun deleteTopics(@Body bean: DeleteCollectionTopicBean): Flowable<SvrBaseBean>

    @GET("/api/topic/info")
    suspend fun fetchTopic(@Query("tid") tid: Int): TopicInfoResult

    /**
     * Same path and result type as fetchTopic.
     */
    @GET("/api/topic/info")
    suspend fun getTopicInfo(@Query("tid") tid: Int): TopicInfoResult

    @GET("/api/user/preference")
    suspend fun getUserPreference(): SvrPreferenceResult

    @POST("/api/user/preference")
    suspend fun setUserPreference(@Body preference: SvrPreference): SvrBaseBean
}
