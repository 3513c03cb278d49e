package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model.net.bean.ServerConfigResult;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The server's config (VipUtil): its switches and templates (globalConfigs) and the tabs.
 */
public interface ConfigApi {

    /**
     * Each subscription fetches the config anew.
     */
    @GET("/api/app/config")
    Flowable<ServerConfigResult> fetch();
}
