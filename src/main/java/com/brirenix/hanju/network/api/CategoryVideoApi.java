/*
 * One Retrofit GET whose Flowable emits a page of a category's short videos, chosen by cate_id and
 * page.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrCateVideo;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The short videos of a category.
 */
public interface CategoryVideoApi {

    @GET("/api/category/videos")
    Flowable<SvrCateVideo> loadCateVideo(@Query("cate_id") int cateId, @Query("page") int page);
}
