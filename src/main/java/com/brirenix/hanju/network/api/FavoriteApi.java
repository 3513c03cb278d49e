package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrFavoriteSeries;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The signed-in user's followed series (追剧) kept on the server.
 */
public interface FavoriteApi {

    /**
     * Sends the series followed on this device (sids joined by commas) and gets the whole list back.
     */
    @FormUrlEncoded
    @POST("/api/favorite/sync")
    Flowable<SvrFavoriteSeries> sync(@Field("sids") String sids);

    /**
     * Like sync, sids is a single form field; a null value leaves it out of the body.
     */
    @FormUrlEncoded
    @POST("/api/favorite/remove")
    Flowable<SvrBaseBean> remove(@Field("sids") String sids);
}
