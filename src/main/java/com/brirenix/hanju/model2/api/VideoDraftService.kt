package com.brirenix.hanju.model2.api

import com.brirenix.hanju.contribute.model.bean.SvrDraftList
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The user's video drafts, page by page.
 */
interface VideoDraftService {

    /**
     * The leading slash resolves against the base URL's host, dropping any base path.
     */
    @GET("/api/draft/videos")
    suspend fun getDraftVideoList(@Query("page") page: Int): SvrDraftList
}
