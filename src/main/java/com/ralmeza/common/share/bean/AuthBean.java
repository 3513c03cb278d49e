package com.ralmeza.common.share.bean;

/**
 * The grant a platform gives on sign-in, which the app's server checks.
 */
public class AuthBean {

    private String openId;
    private String accessToken;
    private String code;

    /**
     * The fields are set only here and nothing checks them, so any of them may be null.
     */
    public AuthBean(String openId, String accessToken, String code) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.code = code;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCode() {
        return code;
    }
}
