/*
 * Two Retrofit GETs returning Flowables: the category list with its ads, and one category's dramas
 * as SvrEncryptedBaseBean.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrCatesWithAds;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The drama categories and the dramas of each.
 */
public interface CategoryApi {

    @GET("/api/category/list")
    Flowable<SvrCatesWithAds> loadCates();

    /**
     * page and count are primitives, so both are always sent; a null tagKey is dropped from the
     * query.
     */
    @GET("/api/category/hanju")
    Flowable<SvrEncryptedBaseBean> loadHanjuList(@Query("tag_key") String tagKey, @Query("page") int page,
                                                 @Query("count") int count);
}
