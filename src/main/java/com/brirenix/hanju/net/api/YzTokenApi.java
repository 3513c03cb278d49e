package com.brirenix.hanju.net.api;

import com.brirenix.hanju.model2.data.parse.SvrYzToken;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The mall's sign-in token for a key.
 */
public interface YzTokenApi {

    /**
     * Nothing is sent until the Flowable is subscribed to.
     */
    @GET("/api/mall/token")
    Flowable<SvrYzToken> fetchToken(@Query("key") String key);
}
