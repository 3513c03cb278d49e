package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Outcome of exchanging points for VIP: when the VIP period now ends.
 */
public class SvrExchangeResultInfo implements Serializable {

    /**
     * This is boxed, so null means the reply carried no new end time.
     */
    private Long expectExpire;

    public Long getExpectExpire() {
        return expectExpire;
    }

    public void setExpectExpire(Long expectExpire) {
        this.expectExpire = expectExpire;
    }
}
