package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of reply or like messages, folded into packages; nextId is the cursor of the next page,
 * more 1 = more pages follow.
 */
@ServerData
public class SvrMessages extends SvrBaseBean {

    private List<MessagePackage> packages;
    /**
     * nextId is null when absent; more reads 0 then, which is not the "more pages" value 1.
     */
    private Long nextId;
    private int more;

    public List<MessagePackage> getPackages() {
        return packages;
    }

    public Long getNextId() {
        return nextId;
    }

    public int getMore() {
        return more;
    }
}
