/*
 * Both return the raw body as a String; fetchBaiduDetail requests whatever URL it is given, and
 * Retrofit leaves out a null name or source.
 */
package com.brirenix.hanju.network.api

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Series details found elsewhere: a page fetched as it is, and the server's search of a source.
 */
interface SearchService {

    @GET
    suspend fun fetchBaiduDetail(@Url url: String): String

    @GET("/api/search/detail")
    suspend fun searchDetail(@Query("name") name: String?, @Query("source") source: String?): String
}
