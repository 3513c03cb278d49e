/*
 * Wraps a single SvrCaptcha object on top of SvrBaseBean; captcha is null until set.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrPhoneVerify extends SvrBaseBean {

    private SvrCaptcha captcha;

    public SvrCaptcha getCaptcha() {
        return captcha;
    }

    public void setCaptcha(SvrCaptcha captcha) {
        this.captcha = captcha;
    }
}
