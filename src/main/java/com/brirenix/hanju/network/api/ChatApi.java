/*
 * Retrofit calls for live chat: a GET polling the messages of the room named by aid and eid, and a
 * form POST sending one message with its color.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.chat.bean.SvrMessageList;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A live room's chat: the messages after the last one seen (did), and sending one.
 */
public interface ChatApi {

    @GET("/api/live/messages")
    Flowable<SvrMessageList> getMessages(@Query("aid") int aid, @Query("eid") int eid, @Query("did") long lastDid);

    /**
     * color goes as a decimal int form field; a null content is left out of the form.
     */
    @FormUrlEncoded
    @POST("/api/live/send")
    Flowable<SvrBaseBean> sendMessage(@Field("aid") int aid, @Field("eid") int eid,
                                      @Field("content") String content, @Field("color") int color);
}
