/*
 * Retrofit calls for phone accounts, each a url-encoded form POST whose fields come from its
 * String arguments; every call returns a Flowable that, with the RxJava 2 adapter ServiceFactory
 * adds, emits the parsed reply once or fails with an HttpException on a non-2xx status.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo;
import com.brirenix.hanju.model2.data.parse.SvrPhoneVerify;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Phone sign-in: the verification code, sign-in and binding a phone number.
 */
public interface AccountApi {

    /**
     * A null argument is left out of the form body instead of being sent empty.
     */
    @FormUrlEncoded
    @POST("/api/account/verify_code")
    Flowable<SvrPhoneVerify> requestVerificationCode(@Field("mobile") String mobile, @Field("type") String type,
                                                     @Field("business_id") String businessId,
                                                     @Field("app_secret_key") String appSecretKey);

    @FormUrlEncoded
    @POST("/api/account/login")
    Flowable<LoginResult> login(@Field("account") String account, @Field("password") String password,
                                @Field("type") String type);

    @FormUrlEncoded
    @POST("/api/account/bind_mobile")
    Flowable<SvrChangePhoneInfo> bindMobile(@Field("key") String key, @Field("mobile") String mobile,
                                            @Field("code") String code);
}
