package com.brirenix.hanju.youngmode.api

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The recommend blocks of the young mode, page by page.
 */
interface YoungRecommendApi {

    /**
     * A suspend call, so run it from a coroutine. The answer is the encrypted envelope.
     */
    @GET("/api/young/blocks")
    suspend fun getRecommendBlocks(@Query("page") page: Int): SvrEncryptedBaseBean
}
