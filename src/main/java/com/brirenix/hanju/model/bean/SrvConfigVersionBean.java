/*
 * Reads the server config version, and its setter flags VipUtil when that version is newer than
 * the local one.
 */
package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SrvConfigVersionBean extends SvrBaseBean {

    private Integer confVer;

    public Integer getConfVer() {
        return confVer;
    }

    public void setConfVer(Integer confVer) {
        this.confVer = confVer;
        // 服务器配置版本比本地新时标记需要更新
        if (confVer != null && confVer > VipUtil.getConfVersion()) {
            VipUtil.setConfigChanged(true);
        }
    }
}
