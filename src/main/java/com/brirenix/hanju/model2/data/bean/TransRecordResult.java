package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrTransactionRecord;
import com.brirenix.hanju.model2.tools.page.PageItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of the user's V享 transaction records as the server sends it; more 1 = more pages follow.
 */
@ServerData
public class TransRecordResult extends PageItem<SvrBaseBean, SvrTransactionRecord> {

    /**
     * getItems and getHasMore read these two fields, not getData().
     */
    private List<SvrTransactionRecord> records;
    private int more;

    @Override
    public List<SvrTransactionRecord> getItems() {
        return records;
    }

    @Override
    public boolean getHasMore() {
        // Only exactly 1 means more pages. 0 or any other value ends paging.
        return more == 1;
    }
}
