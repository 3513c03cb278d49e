/*
 * Adds one boolean, needBindMobile, to SvrBaseBean's fields; it reads false unless set and is
 * exposed through isNeedBindMobile.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrCheckBindBean extends SvrBaseBean {

    private boolean needBindMobile;

    public boolean isNeedBindMobile() {
        return needBindMobile;
    }

    public void setNeedBindMobile(boolean needBindMobile) {
        this.needBindMobile = needBindMobile;
    }
}
