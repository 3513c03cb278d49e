/*
 * Wraps a list of SvrHistoryBean records on top of BaseServerBean. The getter returns the stored
 * list itself, so a caller that edits it edits this object's list.
 */
package com.brirenix.hanju.model.bean.history;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrSyncHistory extends BaseServerBean {
    List<SvrHistoryBean> subs;

    public List<SvrHistoryBean> getSubs() {
        return subs;
    }

    public void setSubs(List<SvrHistoryBean> subs) {
        this.subs = subs;
    }

}
