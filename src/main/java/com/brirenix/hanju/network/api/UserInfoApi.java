package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrUserCommonData;
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The signed-in user's own profile: read it, change it, and the choices (professions) it offers.
 */
public interface UserInfoApi {

    /**
     * The user is the one signed in, so no uid is sent.
     */
    @GET("/api/user/info")
    Flowable<SvrUserInfoResult> getUserInfo();

    /**
     * Only the fields given (not null) change.
     */
    @FormUrlEncoded
    @POST("/api/user/update")
    Flowable<SvrBaseBean> changeUserInfo(@Field("nick") String nick, @Field("avatar") String avatar,
                                         @Field("gender") Integer gender, @Field("birth") String birth,
                                         @Field("job") Integer job, @Field("job_name") String jobName,
                                         @Field("intro") String intro, @Field("background") String background);

    /**
     * Holds the choices the profile offers, such as professions for job.
     */
    @GET("/api/user/common_data")
    Flowable<SvrUserCommonData> getUserCommonData();
}
