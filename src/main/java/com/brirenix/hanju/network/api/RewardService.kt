/*
 * Retrofit suspend calls: each suspends until the server answers and returns the converted body,
 * throwing on failure; the config is chosen by the scope query value, and the claim sends its data
 * as the request body.
 */
package com.brirenix.hanju.network.api

import com.brirenix.hanju.model.net.bean.CarpKpResult
import com.brirenix.hanju.model2.data.parse.SvrRewardRpData
import com.brirenix.hanju.model2.data.parse.SvrRewardToken
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The reward-video ad config for a scope, and the reward claimed after a video.
 */
interface RewardService {

    @GET("/api/reward/config")
    suspend fun requestRewardConfig(@Query("scope") scope: Int): CarpKpResult

    @POST("/api/reward/rp")
    suspend fun rewardRp(@Body content: SvrRewardRpData): SvrRewardToken
}
