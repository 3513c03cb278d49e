/*
 * Declares four Retrofit suspend calls, one per media block, each taking the page number as the
 * page query and returning the same SvrEncryptedBaseBean type.
 */
package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The media blocks: variety, movies, classics and star works.
 */
interface MediaBlockApi {

    /**
     * Being suspend functions, these return the body itself and throw on a failed request or a
     * non-2xx status instead of returning.
     */
    @GET("/api/series2/zy")
    suspend fun getZyBlock(@Query("page") page: Int): SvrEncryptedBaseBean

    @GET("/api/series2/movie")
    suspend fun getMovieBlock(@Query("page") page: Int): SvrEncryptedBaseBean

    @GET("/api/series2/classic")
    suspend fun getClassicBlock(@Query("page") page: Int): SvrEncryptedBaseBean

    @GET("/api/series2/star_work")
    suspend fun getStarWorkBlock(@Query("page") page: Int): SvrEncryptedBaseBean
}
