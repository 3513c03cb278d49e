/*
 * Carries a single int needInit on top of whatever BaseServerBean provides. Nothing here limits
 * its values, so callers decide which numbers mean what.
 */
package com.brirenix.hanju.model.bean.history;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrHistoryState extends BaseServerBean {
    int needInit;

    public int getNeedInit() {
        return needInit;
    }

    public void setNeedInit(int needInit) {
        this.needInit = needInit;
    }
}
