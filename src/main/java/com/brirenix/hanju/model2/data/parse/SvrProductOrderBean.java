package com.brirenix.hanju.model2.data.parse;

/**
 * Reply to ordering a points-store product: ptype 1 = a VIP product, with its order number and channel.
 */
public class SvrProductOrderBean extends SvrBaseBean {

    /**
     * Boxed: compare with Integer.valueOf(1).equals(ptype) or check null first, since unboxing a
     * missing ptype throws.
     */
    private Integer ptype;
    private String orderNo;
    /**
     * channelCode is boxed too and null when absent.
     */
    private Integer channelCode;

    public Integer getPtype() {
        return ptype;
    }

    public void setPtype(Integer ptype) {
        this.ptype = ptype;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(Integer channelCode) {
        this.channelCode = channelCode;
    }
}
