/*
 * Declares one RxJava call that searches stars by keyword.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrSearchStar;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Stars found by a keyword.
 */
public interface SearchStarApi {

    /**
     * A null keyword leaves the word query out of the URL.
     */
    @GET("/api/search/star")
    Flowable<SvrSearchStar> searchStar(@Query("word") String keyword);
}
