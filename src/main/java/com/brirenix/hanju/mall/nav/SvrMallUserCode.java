package com.brirenix.hanju.mall.nav;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * A one-time code for the signed-in user, which the live-shopping SDK exchanges for its own token.
 */
@ServerData
public class SvrMallUserCode extends SvrBaseBean {
    /**
     * Used only when the answer's rescode is 0; otherwise the SDK gets null.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
