package com.brirenix.hanju.model2.data.parse;

/**
 * The state of a VIP order: whether it is paid (payState 1), whether the membership it bought is
 * granted (rechargeState 1), and then what it bought.
 */
public class SvrPayStateBean extends SvrBaseBean {

    private int payState;
    private int rechargeState;
    private SvrBoughtDetailBean detail;

    /**
     * Only exactly 1 counts: 0, a missing field or any other code reads as not paid. isRecharged
     * follows the same rule.
     */
    public boolean isPaid() {
        return payState == 1;
    }

    public boolean isRecharged() {
        return rechargeState == 1;
    }

    public SvrBoughtDetailBean getDetail() {
        return detail;
    }
}
