package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the tabs of the hot-video page.
 */
public class SvrHotTabColumns extends SvrBaseBean {

    private List<SvrHotTab> columns;

    public List<SvrHotTab> getColumns() {
        return columns;
    }

    public void setColumns(List<SvrHotTab> columns) {
        this.columns = columns;
    }
}
