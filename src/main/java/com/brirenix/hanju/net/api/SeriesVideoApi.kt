package com.brirenix.hanju.net.api

import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideos
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The short videos recommended with a series album.
 */
interface SeriesVideoApi {

    /**
     * Paged by page number alone, with no count sent.
     */
    @GET("/api/series/rec_videos")
    suspend fun loadSeriesRecVideos(@Query("aid") aid: Int, @Query("page") page: Int): SvrSeriesRecVideos
}
