package com.brirenix.hanju.network.api;

import com.brirenix.hanju.mall.nav.SvrMallUserCode;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The live-shopping SDK's sign-in: a user code for the signed-in user.
 */
public interface MallApi {

    /**
     * Nothing goes out until the Flowable is subscribed.
     */
    @GET("/api/mall/user_code")
    Flowable<SvrMallUserCode> getUserCode();
}
