package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.entity.dao.SvrFuncEntrance;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The function entrances shown on the home page.
 */
public interface FuncEntranceApi {

    /**
     * Each subscription sends a new request.
     */
    @GET("/api/index/entrance")
    Flowable<SvrFuncEntrance> fetch();
}
