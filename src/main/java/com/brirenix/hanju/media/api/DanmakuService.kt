package com.brirenix.hanju.media.api

import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig
import com.brirenix.hanju.model2.data.bean.DanmakuOperationBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Liking and disliking a danmaku, on a short video (paragraph) or an episode (hanju); the settings
 * of the danmaku sent and shown.
 */
interface DanmakuService {

    /**
     * The leading slash makes each path start at the base URL's host root, not under a base path.
     */
    @GET("/api/danmaku/config")
    suspend fun fetchConfig(): SvrDanmakuConfig

    /**
     * All four send the same DanmakuOperationBean body; only the path tells paragraph from hanju
     * and like from dislike.
     */
    @POST("/api/danmaku/paragraph/like")
    suspend fun paragraphLike(@Body danmaku: DanmakuOperationBean): SvrBaseBean

    @POST("/api/danmaku/paragraph/dislike")
    suspend fun paragraphDislike(@Body danmaku: DanmakuOperationBean): SvrBaseBean

    @POST("/api/danmaku/hanju/like")
    suspend fun hanjuLike(@Body danmaku: DanmakuOperationBean): SvrBaseBean

    @POST("/api/danmaku/hanju/dislike")
    suspend fun hanjuDislike(@Body danmaku: DanmakuOperationBean): SvrBaseBean
}
