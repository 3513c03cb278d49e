package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The mall's sign-in token for a key.
 */
@ServerData
public class SvrYzToken extends SvrBaseBean {

    /**
     * Null when the reply carries no token; check it before signing in.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
