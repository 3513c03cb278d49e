package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.Works;
import java.util.List;

/**
 * The works block of a search result: the works of the star found, of one type (1 series, 2 videos).
 */
public class SvrSearchWorks {

    /**
     * Boxed, so it may be null; comparing it with == 1 unboxes it and then throws
     * NullPointerException.
     */
    private Integer type;
    private List<Works> workList;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<Works> getWorkList() {
        return workList;
    }

    public void setWorkList(List<Works> workList) {
        this.workList = workList;
    }
}
