/*
 * Holds a hit reply: the success flag and, beside it, the popularity result, which stays null when
 * not set.
 */
package com.brirenix.hanju.model2.data.parse;

/**
 * Reply to a hit; success 1 = counted.
 */
public class SvrStarHitBean extends SvrBaseBean {

    private int success;
    private SvrStarHitResult result;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public SvrStarHitResult getResult() {
        return result;
    }

    public void setResult(SvrStarHitResult result) {
        this.result = result;
    }
}
