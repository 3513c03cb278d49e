/*
 * Suspend Retrofit GETs for search; results and series suggestions come back as
 * SvrEncryptedBaseBean, while hot words and video suggestions have their own beans.
 */
package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrHotSearchResult
import com.brirenix.hanju.model2.data.parse.SvrHotSearchResult2
import com.brirenix.hanju.model2.data.parse.SvrSearchRecommendVideo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Search: hot words, results by kind, and what is recommended beside them.
 */
interface HotSearchApi {

    @GET("/api/search/hot")
    suspend fun getHotSearch(): SvrHotSearchResult

    /**
     * Same path as getHotSearch, parsed into SvrHotSearchResult2 instead of SvrHotSearchResult.
     */
    @GET("/api/search/hot")
    suspend fun fetchHotSearch(): SvrHotSearchResult2

    /**
     * A null word or refer is dropped from the query; type and page are always sent.
     */
    @GET("/api/search/search")
    suspend fun search(@Query("word") word: String?, @Query("refer") refer: String?,
                       @Query("type") type: Int, @Query("page") page: Int): SvrEncryptedBaseBean

    /**
     * Same request and reply type as search, under a second name.
     */
    @GET("/api/search/search")
    suspend fun getSeriesHotSearch(@Query("word") word: String?, @Query("refer") refer: String?,
                                   @Query("type") type: Int, @Query("page") page: Int): SvrEncryptedBaseBean

    @GET("/api/search/recommend_series")
    suspend fun getRecommendSeries(): SvrEncryptedBaseBean

    @GET("/api/search/recommend_videos")
    suspend fun getRecommendVideos(@Query("page") page: Int): SvrSearchRecommendVideo
}
