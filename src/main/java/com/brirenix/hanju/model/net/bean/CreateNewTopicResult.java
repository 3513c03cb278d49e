/*
 * Holds the result of creating a topic. It extends SvrBaseBean with an optional SvrCaptcha, an
 * error message and an int tid.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrCaptcha;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class CreateNewTopicResult extends SvrBaseBean {

    private SvrCaptcha captcha;
    private String errmsg;
    /**
     * A primitive int, so it stays 0 when no value has been set.
     */
    private int tid;

    public SvrCaptcha getCaptcha() {
        return captcha;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getTid() {
        return tid;
    }

    public void setCaptcha(SvrCaptcha captcha) {
        this.captcha = captcha;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }
}
