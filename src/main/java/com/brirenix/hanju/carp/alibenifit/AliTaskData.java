package com.brirenix.hanju.carp.alibenifit;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * Answer of the Alibaba benefit-task query: status 0 means there are benefits to offer.
 */
@ServerData
public class AliTaskData {

    private int status;
    private BenefitData data;

    /**
     * Benefits in data are offered only when this is 0.
     */
    public int getStatus() {
        return status;
    }

    public BenefitData getData() {
        return data;
    }
}
