package com.brirenix.hanju.question.model;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * The marking of a submitted paper: right answers out of the total, and whether it passed (1).
 */
@ServerData
public class SvrPaperResult extends SvrBaseBean {
    /**
     * These are primitives, so a missing field reads as 0.
     */
    private int correct;
    private int total;
    /**
     * A value of 1 means passed; any other value is shown as failed.
     */
    private int pass;

    public int getCorrect() {
        return correct;
    }

    public int getTotal() {
        return total;
    }

    public int getPass() {
        return pass;
    }
}
