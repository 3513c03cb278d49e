package com.brirenix.hanju.net.api

import com.brirenix.hanju.model2.data.parse.SvrTopicSquareBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The topic square; VIP users get their own.
 */
interface TopicApi {

    @GET("/api/topic/square")
    suspend fun getTopicSquare(@Query("page") page: Int): SvrTopicSquareBean

    @GET("/api/topic/vip_square")
    suspend fun getVipTopicSquare(@Query("page") page: Int): SvrTopicSquareBean
}
