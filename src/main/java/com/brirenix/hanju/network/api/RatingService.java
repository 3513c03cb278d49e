/*
 * Declares two RxJava calls: one reads a series' rating by id, the other posts the user's rating
 * as a serialized body.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.StarRatingBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrStarRating;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A series' star rating, and the user's own rating of it.
 */
public interface RatingService {

    /**
     * The parameter is sent under the query name mid, and a null id leaves the query out.
     */
    @GET("/api/rating/query")
    Flowable<SvrStarRating> getStarRating(@Query("mid") String maoyanSeriesId);

    @POST("/api/rating/submit")
    Flowable<SvrBaseBean> submitRating(@Body StarRatingBean rating);
}
