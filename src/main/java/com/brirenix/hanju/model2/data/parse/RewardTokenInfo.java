package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Token given after a rewarded ad, to unlock the trial it was watched for.
 */
public class RewardTokenInfo implements Serializable {

    /**
     * This is null when no token was set.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
