/*
 * Carries the reply to a topic operation: an Integer result code, a long timestamp and an Integer
 * operation type, with three public type codes numbered 1 to 3.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class TopicOperateResult {
    /**
     * These codes are static but not final, so any code can reassign them; because type is an
     * Integer that can be null, compare it with equals rather than by unboxing.
     */
    public static Integer OPERATE_DELETE_TOPIC = 1;
    public static Integer OPERATE_DELETE_POST = 2;
    public static Integer OPERATE_BAN_USER = 3;

    private Integer rescode;
    private long ts;
    private Integer type;

    public Integer getRescode() {
        return rescode;
    }

    public long getTs() {
        return ts;
    }

    public Integer getType() {
        return type;
    }

    public void setRescode(Integer rescode) {
        this.rescode = rescode;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
