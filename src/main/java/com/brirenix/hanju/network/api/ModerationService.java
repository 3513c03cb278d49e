/*
 * Declares the form-encoded RxJava calls for reporting a topic and for moderation actions, each
 * sending its arguments as form fields in a POST body.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model.net.bean.SimpleResult;
import com.brirenix.hanju.model.net.bean.TopicOperateResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reporting a topic, and a board manager's deleting of topics and posts and banning of users for
 * some days.
 */
public interface ModerationService {

    @FormUrlEncoded
    @POST("/api/topic/report")
    Flowable<SimpleResult> reportTopic(@Field("tid") Integer tid, @Field("reason") int reason, @Field("type") int type);

    /**
     * A null pid or reasonText is dropped from the form; bid and reason are primitives and always
     * present.
     */
    @FormUrlEncoded
    @POST("/api/manage/delete_post")
    Flowable<TopicOperateResult> deletePost(@Field("bid") int bid, @Field("pid") Long pid, @Field("reason") int reason,
                                            @Field("reason_text") String reasonText);

    @FormUrlEncoded
    @POST("/api/manage/delete_topic")
    Flowable<TopicOperateResult> deleteTopic(@Field("bid") int bid, @Field("tid") Integer tid, @Field("reason") int reason,
                                             @Field("reason_text") String reasonText);

    /**
     * tid, pid and cid may each be null and are then left out of the form; uid, reason and day are
     * always sent.
     */
    @FormUrlEncoded
    @POST("/api/manage/ban_user")
    Flowable<TopicOperateResult> banUser(@Field("tid") Integer tid, @Field("pid") Long pid, @Field("cid") Long cid,
                                         @Field("uid") int uid, @Field("reason") int reason,
                                         @Field("reason_text") String reasonText, @Field("day") int day);
}
