/*
 * Declares RxJava calls to follow or unfollow a star by id and to list the stars the user follows.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.bean.FollowResult;
import com.brirenix.hanju.model2.data.parse.SvrStarFollows;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Following stars: follow, unfollow, and every star the signed-in user follows.
 */
public interface StarFollowApi {

    /**
     * follow and unfollow send the same form fields; a null from is left out of the form.
     */
    @FormUrlEncoded
    @POST("/api/star/follow")
    Flowable<FollowResult> follow(@Field("sid") int sid, @Field("from") String from);

    @FormUrlEncoded
    @POST("/api/star/unfollow")
    Flowable<FollowResult> unfollow(@Field("sid") int sid, @Field("from") String from);

    @GET("/api/star/follows")
    Flowable<SvrStarFollows> allFollows();
}
