package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the tabs of the hot-video page.
 */
public class SvrHotTabColumns extends SvrBaseBean {

    private List<SvrHotTab> columns;
    /** The cid of the column selected at first. */
    private int defaultColumn;

    public List<SvrHotTab> getColumns() {
        return columns;
    }

    public void setColumns(List<SvrHotTab> columns) {
        this.columns = columns;
    }

    /**
     * Reads 0 when the reply omits it; nothing here checks it against a column's cid.
     */
    public int getDefaultColumn() {
        return defaultColumn;
    }
}
