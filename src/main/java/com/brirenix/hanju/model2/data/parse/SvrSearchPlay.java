/*
 * Wraps a single SvrDanmakuNotice, held in danmuNotice, on top of SvrBaseBean; it is null until
 * set.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrSearchPlay extends SvrBaseBean {

    private SvrDanmakuNotice danmuNotice;

    public SvrDanmakuNotice getDanmuNotice() {
        return danmuNotice;
    }

    public void setDanmuNotice(SvrDanmakuNotice danmuNotice) {
        this.danmuNotice = danmuNotice;
    }
}
