package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrNavigationConfig
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The home page: its tabs, and the recommend feed's blocks and media, page by page.
 */
interface RecommendBlocksApi {

    /**
     * Suspend functions; call them from a coroutine.
     */
    @GET("/api/index/navigation")
    suspend fun fetchNavigationConfig(): SvrNavigationConfig

    /**
     * Blocks and media both come back as SvrEncryptedBaseBean, not yet as blocks or media.
     */
    @GET("/api/index/blocks")
    suspend fun getRecommend(@Query("page") page: Int): SvrEncryptedBaseBean

    @GET("/api/index/medias")
    suspend fun getRecommendMedias(@Query("page") page: Int): SvrEncryptedBaseBean
}
