package com.brirenix.hanju.model2.data.parse;

/**
 * Reply with the outcome of a points-store order.
 */
public class SvrProductOrderResultBean extends SvrBaseBean {

    /**
     * Null when the reply carries no redeem outcome; check before use.
     */
    private SvrExchangeResultInfo redeem;

    public SvrExchangeResultInfo getRedeem() {
        return redeem;
    }

    public void setRedeem(SvrExchangeResultInfo redeem) {
        this.redeem = redeem;
    }
}
