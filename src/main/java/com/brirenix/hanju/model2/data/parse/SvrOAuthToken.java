/*
 * Holds two strings, accessToken and authCode, on top of SvrBaseBean. Both stay null until their
 * setters run.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrOAuthToken extends SvrBaseBean {

    private String accessToken;
    private String authCode;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

}
