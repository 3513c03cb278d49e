package com.brirenix.hanju.network.api;

import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The latest build the server offers (ApkUpdater).
 */
public interface UpdateApi {

    /**
     * Takes no parameters.
     */
    @GET("/api/app/update")
    Flowable<ApkUpdateResult> fetch();
}
