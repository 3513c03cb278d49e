/*
 * Declares Retrofit calls for user pages, short videos, drama lists and likes. The two user-page
 * calls are suspend functions that return the body or throw; the rest return Flowables that start
 * the request only on subscription.
 */
package com.brirenix.hanju.network.api

import com.brirenix.hanju.homepage.bean.SrvAuthorVideosResult
import com.brirenix.hanju.homepage.bean.SrvUserHomepageResult
import com.brirenix.hanju.model2.data.bean.CollectDramaListBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrShortVideo
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Users' pages and videos, likes of videos, drama lists and the drama-famine albums.
 */
interface VideoApi {

    @GET("/api/user/homepage")
    suspend fun getUserInfo(@Query("uid") uid: Int): SrvUserHomepageResult

    @GET("/api/user/videos")
    suspend fun getUserVideos(@Query("uid") uid: Int, @Query("page") page: Int): SrvAuthorVideosResult

    /**
     * All four queries are nullable and dropped from the URL when null; getShortVideo below hits
     * the same path with gvid alone and gets the same result type.
     */
    @GET("/api/video/detail")
    fun getShortVideoDetail(@Query("vid") vid: String?, @Query("gvid") gvid: String?,
                            @Query("source") source: String?, @Query("type") type: String?): Flowable<SvrShortVideo>

    @GET("/api/drama_list/detail")
    fun loadDramaList(@Query("id") id: Int, @Query("page") page: Int): Flowable<SvrEncryptedBaseBean>

    @GET("/api/series2/famine")
    fun loadFamine(@Query("page") page: Int): Flowable<SvrEncryptedBaseBean>

    /**
     * Collect and cancel post the same CollectDramaListBean body and differ only in path.
     */
    @POST("/api/drama_list/collect")
    fun collectDramaList(@Body bean: CollectDramaListBean): Flowable<SvrBaseBean>

    @POST("/api/drama_list/cancel_collect")
    fun cancelCollectDramaList(@Body bean: CollectDramaListBean): Flowable<SvrBaseBean>

    /**
     * Liking sends video_type, cancelling sends only gvid; both go in the query of an otherwise
     * empty POST.
     */
    @POST("/api/video/like")
    fun likeVideo(@Query("gvid") gvid: String, @Query("video_type") videoType: Int): Flowable<SvrBaseBean>

    @POST("/api/video/cancel_like")
    fun cancelLikeVideo(@Query("gvid") gvid: String): Flowable<SvrBaseBean>

    @GET("/api/video/detail")
    fun getShortVideo(@Query("gvid") gvid: String): Flowable<SvrShortVideo>
}
