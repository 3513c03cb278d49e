/*
 * Holds the summary of what a payment bought, each field set and read through its own pair of
 * accessors; Serializable so it can travel inside the object that holds it.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What a VIP payment bought: the product title, amount paid, until when it runs and the
 * auto-renewal note.
 */
public class SvrBoughtDetailBean implements Serializable {

    private String title;
    /**
     * The amount is kept as text as the server gives it, so no number parsing or rounding happens
     * here.
     */
    private String payAmount;
    private String autoRenewalInfo;
    /**
     * This is a primitive long, so it reads 0, not null, when never set.
     */
    private long expectExpire;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getAutoRenewalInfo() {
        return autoRenewalInfo;
    }

    public void setAutoRenewalInfo(String autoRenewalInfo) {
        this.autoRenewalInfo = autoRenewalInfo;
    }

    public long getExpectExpire() {
        return expectExpire;
    }

    public void setExpectExpire(long expectExpire) {
        this.expectExpire = expectExpire;
    }
}
