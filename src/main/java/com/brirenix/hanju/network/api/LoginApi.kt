/*
 * Suspend Retrofit POSTs for social sign-in, sign-out and the personal introduction, answered by
 * LoginResult or SvrBaseBean.
 */
package com.brirenix.hanju.network.api

import com.brirenix.hanju.model.net.bean.LoginResult
import com.brirenix.hanju.model2.data.bean.PersonalIntroBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sign-in through a social platform, sign-out, and the user's introduction.
 */
interface LoginApi {

    /**
     * platform is always sent, while a null openId, accessToken or sdkCode is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST("/api/login/login")
    suspend fun login(@Field("platform") platform: String, @Field("openid") openId: String?,
                      @Field("access_token") accessToken: String?, @Field("code") sdkCode: String?): LoginResult

    @POST("/api/login/logout")
    suspend fun logout(): SvrBaseBean

    /**
     * Sent as a Gson JSON body, not as a form.
     */
    @POST("/api/user/intro")
    suspend fun updatePersonalIntro(@Body intro: PersonalIntroBean): SvrBaseBean
}
