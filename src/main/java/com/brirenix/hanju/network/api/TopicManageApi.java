package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.bean.BanPermanentInfoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A board manager's permanent ban of a user over a topic, post or comment.
 */
public interface TopicManageApi {

    /**
     * The whole ban goes as the request body.
     */
    @POST("/api/manage/ban_forever")
    Flowable<SvrBaseBean> banForever(@Body BanPermanentInfoBean ban);
}
