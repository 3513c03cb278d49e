package com.brirenix.hanju.model2.data.parse;

/**
 * Reply on changing the nickname: success 1 = may change now; consumed of total changes used.
 */
public class SvrChangeNickName extends SvrBaseBean {

    private int success;
    private int total;
    /**
     * consumed counts changes used out of total. For example, total 3 and consumed 1 leaves 2.
     */
    private int consumed;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getConsumed() {
        return consumed;
    }

    public void setConsumed(int consumed) {
        this.consumed = consumed;
    }
}
