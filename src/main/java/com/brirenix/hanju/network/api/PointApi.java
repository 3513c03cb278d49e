package com.brirenix.hanju.network.api;

import com.brirenix.hanju.carp.alibenifit.AliTaskData;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrPickupPoint;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderBean;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderResultBean;
import com.brirenix.hanju.point.model.bean.SvrCheckInfo;
import com.brirenix.hanju.point.model.bean.SvrCheckinResult;
import com.brirenix.hanju.point.model.bean.SvrPointBills;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Points (积分): the task centre's tasks and balance, check-in and daily launch, claiming a task's
 * points, the points bill, exchanging points for V享 products, the points mall address, and the
 * Ali benefit task.
 */
public interface PointApi {

    /**
     * Tasks and balance for the task centre.
     */
    @GET("/api/point/info")
    Flowable<SvrPointInfo> getPointInfo();

    @GET("/api/point/check_info")
    Flowable<SvrCheckInfo> getCheckInfo();

    /**
     * Check-in and daily launch both answer with SvrCheckinResult.
     */
    @POST("/api/point/checkin")
    Flowable<SvrCheckinResult> checkIn();

    @POST("/api/point/daily_launch")
    Flowable<SvrCheckinResult> dailyLaunch();

    /**
     * Both values go as form fields: task is the task's code, point is how many points are
     * claimed.
     */
    @FormUrlEncoded
    @POST("/api/point/pickup")
    Flowable<SvrPickupPoint> pickUpPoint(@Field("task") String taskCode, @Field("point") int pointCount);

    /**
     * One page of the points bill per call, chosen by page.
     */
    @GET("/api/point/bills")
    Flowable<SvrPointBills> getBills(@Query("page") int page);

    /**
     * The points mall address; redirect, when given, is the mall page to come back to.
     */
    @GET("/api/point/store_url")
    Flowable<SvrPointStoreUrl> getPointStoreUrl(@Query("redirect") String redirect);

    /**
     * Answers with the exchange's order; getExchangeResult asks after an order by order_no and
     * channel_code.
     */
    @FormUrlEncoded
    @POST("/api/point/exchange")
    Flowable<SvrProductOrderBean> exchangeProduct(@Field("pid") String productId);

    @GET("/api/point/exchange_result")
    Flowable<SvrProductOrderResultBean> getExchangeResult(@Query("order_no") String orderNo,
                                                          @Query("channel_code") int channelCode);

    /**
     * acode and pid are sent as query parameters as they stand.
     */
    @GET("/api/point/ali_benefit")
    Flowable<AliTaskData> queryAliBenefit(@Query("acode") String acode, @Query("pid") String pid);

    /**
     * Has no parameters, so the browse is only reported, with no detail.
     */
    @POST("/api/point/ali_browse")
    Flowable<SvrBaseBean> reportAliBrowse();
}
