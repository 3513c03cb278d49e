package com.brirenix.hanju.model2.data.bean.helper;

/**
 * Body of the request that withdraws a pending account cancellation: the user's token.
 */
public class UndoCancelAccountRequestBody {

    private String token;

    public String getToken() {
        return token;
    }

    /**
     * The token is set only here and cannot change afterwards.
     */
    public UndoCancelAccountRequestBody(String token) {
        this.token = token;
    }
}
