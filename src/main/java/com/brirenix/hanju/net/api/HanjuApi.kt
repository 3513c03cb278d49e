/*
 * Suspend Retrofit GETs for the drama pages, all answering with SvrEncryptedBaseBean; each path
 * starts with a slash, so it resolves against the root of the host ServiceFactory builds on.
 */
package com.brirenix.hanju.net.api

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Korean-drama pages: recommended dramas and series, rankings.
 */
interface HanjuApi {

    @GET("/api/series2/recommend")
    suspend fun getRecommendHanju(@Query("page") page: Int): SvrEncryptedBaseBean

    @GET("/api/series2/recommend_series")
    suspend fun getRecommendSeries(@Query("page") page: Int): SvrEncryptedBaseBean

    /**
     * Retrofit leaves a null type, page or rid out of the query string altogether.
     */
    @GET("/api/series2/rank")
    suspend fun getSeriesRank(@Query("type") type: Int?, @Query("page") page: Int?,
                              @Query("rid") rid: String?): SvrEncryptedBaseBean

    @GET("/api/series2/ranking_list")
    suspend fun getRankingList(@Query("tab_id") tabId: Int, @Query("tab_type") tabType: Int,
                               @Query("rid") rid: String?): SvrEncryptedBaseBean
}
