package com.brirenix.hanju.network.api

import com.brirenix.hanju.model.net.bean.CheckBoardResult
import com.brirenix.hanju.model2.data.parse.SvrCheckBindBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Whether the signed-in user must bind a phone number first: before playing or posting
 * (video = 1 for videos), and before creating a topic in a board.
 */
interface BindCheckApi {

    /**
     * video is a plain Int, so the parameter is always in the query, never omitted.
     */
    @GET("/api/account/check_bind")
    suspend fun checkBind(@Query("video") video: Int): SvrCheckBindBean

    @GET("/api/board/check")
    suspend fun checkBoard(@Query("bid") bid: Int): CheckBoardResult
}
