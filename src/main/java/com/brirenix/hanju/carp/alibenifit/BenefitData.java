/*
 * Payload of AliTaskData's data field: the benefit list, null when the answer set none.
 */
package com.brirenix.hanju.carp.alibenifit;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class BenefitData {

    private List<BenefitUnit> benefits;

    public List<BenefitUnit> getBenefits() {
        return benefits;
    }
}
