package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Counts the server keeps: a block of a page shown or clicked, a topic seen.
 */
public interface StatApi {

    /**
     * show and click are sent as ints, alongside the block's gid and mid.
     */
    @FormUrlEncoded
    @POST("/api/stat/block")
    Flowable<SvrBaseBean> blockStat(@Field("gid") int gid, @Field("mid") int mid, @Field("show") int show,
                                    @Field("click") int click);

    /**
     * Only the topic's tid is sent.
     */
    @FormUrlEncoded
    @POST("/api/stat/topic")
    Flowable<SvrBaseBean> topicStat(@Field("tid") int tid);
}
