package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrChangeNickName;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * Whether and how often the nickname may be changed.
 */
public interface ChangeNickNameApi {

    /**
     * Nothing is fetched until the Flowable is subscribed to.
     */
    @GET("/api/user/nickname_info")
    Flowable<SvrChangeNickName> getChangeNickNameInfo();
}
