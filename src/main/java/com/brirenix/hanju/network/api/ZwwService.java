package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrZwwUrl;

import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The address of the game square page, for the entrance's parameters.
 */
public interface ZwwService {

    /**
     * Each map entry becomes a query parameter; Retrofit rejects a null key or value.
     */
    @GET("/api/zww/url")
    Flowable<SvrZwwUrl> getZwwUrl(@QueryMap Map<String, String> params);
}
