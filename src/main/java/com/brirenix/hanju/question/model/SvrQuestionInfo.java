package com.brirenix.hanju.question.model;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * The quiz entry: its description, and whether it is open (1) for the user now.
 */
@ServerData
public class SvrQuestionInfo extends SvrBaseBean {
    private String info;
    /**
     * A value of 1 means open; a missing field reads as 0, so not open.
     */
    private int open;

    public String getInfo() {
        return info;
    }

    public int getOpen() {
        return open;
    }
}
