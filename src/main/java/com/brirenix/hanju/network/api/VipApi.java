package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.bean.TransRecordResult;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrPayStateBean;
import com.brirenix.hanju.model2.data.parse.SvrPrivilegesBean;
import com.brirenix.hanju.model2.data.parse.SvrVipOrderBean;
import com.brirenix.hanju.model2.data.parse.SvrVipPayBean;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * V享 membership: the pay page (products, pay ways, the user's state), the privileges, and the
 * user's transaction records.
 */
public interface VipApi {

    /**
     * The pay page: products, pay ways and the user's state.
     */
    @GET("/api/vip/pay_display")
    Flowable<SvrVipPayBean> getVipPayDisplay();

    @GET("/api/vip/privileges")
    Flowable<SvrPrivilegesBean> getPrivileges();

    /**
     * Transaction records, one page per call.
     */
    @GET("/api/vip/trans_records")
    Flowable<TransRecordResult> getTransRecords(@Query("page") int page);

    /**
     * Places an order for product pid, paid through channel (1001 Alipay, 1002 WeChat Pay).
     */
    @FormUrlEncoded
    @POST("/api/vip/pay_order")
    Flowable<SvrVipOrderBean> createOrder(@Field("pid") String pid, @Field("pay_channel") int channel);

    /**
     * Redeems a V享 exchange code for the signed-in user; the server decides what it grants.
     */
    @FormUrlEncoded
    @POST("/api/vip/exchange_code")
    Flowable<SvrBaseBean> exchangeCode(@Field("code") String code);

    /**
     * The state of order tradeNo placed through channel: paid yet, membership granted yet.
     */
    @GET("/api/vip/pay_state")
    Flowable<SvrPayStateBean> getPayState(@Query("trade_no") String tradeNo, @Query("pay_channel") int channel);
}
