/*
 * Suspend Retrofit calls for following: follow and unfollow POST a FollowUserData as a Gson JSON
 * body and get the relation back, while the GETs page through followed users' videos, fan and
 * follow lists, and suggested users. The list calls carry the previous page's last time and id as
 * cursors next to the page number.
 */
package com.brirenix.hanju.net.api

import com.brirenix.hanju.homepage.bean.SrvAuthorVideosResult
import com.brirenix.hanju.model2.data.bean.FollowUserData
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrFollowRelation
import com.brirenix.hanju.model2.data.parse.SvrFans
import com.brirenix.hanju.model2.data.parse.SvrFollow
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Following users: follow and unfollow, the lists of follows and fans, the videos of the users
 * followed, and users to follow.
 */
interface UserFollowApi {

    @POST("/api/follow/follow")
    suspend fun follow(@Body user: FollowUserData): SvrFollowRelation

    @POST("/api/follow/unfollow")
    suspend fun unfollow(@Body user: FollowUserData): SvrFollowRelation

    /**
     * Paged by cursors: any of mode and the three offsets left null is dropped from the query
     * string.
     */
    @GET("/api/follow/videos")
    suspend fun getFollowVideo(@Query("mode") mode: Int?, @Query("offset_pub") offsetPub: Long?,
                               @Query("offset_id") offsetId: Int?, @Query("offset") offset: Int?): SrvAuthorVideosResult

    @GET("/api/follow/my_fans")
    suspend fun getMineFans(@Query("page") page: Int, @Query("prev_time") prevTime: Long?,
                            @Query("prev_id") prevId: Long?): SvrFans

    @GET("/api/follow/my_follows")
    suspend fun getMineFollow(@Query("page") page: Int, @Query("prev_time") prevTime: Long?,
                              @Query("prev_id") prevId: Long?): SvrFollow

    /**
     * Same cursors as getMineFans, for the user whose uid is given.
     */
    @GET("/api/follow/fans")
    suspend fun getOtherFans(@Query("uid") uid: Int, @Query("page") page: Int, @Query("prev_time") prevTime: Long?,
                             @Query("prev_id") prevId: Long?): SvrFans

    @GET("/api/follow/follows")
    suspend fun getOtherFollow(@Query("uid") uid: Int, @Query("page") page: Int, @Query("prev_time") prevTime: Long?,
                               @Query("prev_id") prevId: Long?): SvrFollow

    /**
     * A null mode or exUids is left out of the query.
     */
    @GET("/api/follow/recommend")
    suspend fun getRecommend(@Query("mode") mode: String?, @Query("ex_uids") exUids: String?): SvrFollow
}
