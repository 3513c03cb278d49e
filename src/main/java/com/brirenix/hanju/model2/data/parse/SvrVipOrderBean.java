package com.brirenix.hanju.model2.data.parse;

import com.google.gson.annotations.SerializedName;

/**
 * A placed V享 order: its trade number and the order string the pay channel's app is handed.
 */
public class SvrVipOrderBean extends SvrBaseBean {

    /**
     * SerializedName binds the reply's snake_case keys, so renaming the Java field alone keeps
     * parsing intact.
     */
    @SerializedName("trade_no")
    private String tradeNo;

    @SerializedName("pay_info")
    private String payInfo;

    public String getTradeNo() {
        return tradeNo;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
