package com.brirenix.hanju.homepage

import com.brirenix.hanju.homepage.bean.SvrBackgroundList
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The home page backgrounds a user can choose from, and the choice.
 */
interface HomepageBackgroundApi {

    /**
     * The backgrounds offered, each with a bid and a picture url.
     */
    @GET("/api/user/backgrounds")
    suspend fun getBackgrounds(): SvrBackgroundList

    /**
     * Sends only the chosen bid; the reply holds only the result code.
     */
    @FormUrlEncoded
    @POST("/api/user/background")
    suspend fun setBackground(@Field("bid") bid: Int): SvrBaseBean
}
