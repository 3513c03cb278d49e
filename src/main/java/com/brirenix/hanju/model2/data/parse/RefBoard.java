package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Where a topic was posted: cate 1 = series (refId is the series id), 2 = star, 3 = board.
 */
public class RefBoard implements Serializable {

    /**
     * refId is a string whatever cate is. For cate 1 it holds the series id.
     */
    private String refId;
    private int cate;
    private String title;

    /**
     * There is no no-arg constructor and no setters, so the fields are fixed once the object is
     * built.
     */
    public RefBoard(String refId, int cate, String title) {
        this.refId = refId;
        this.cate = cate;
        this.title = title;
    }

    public String getRefId() {
        return refId;
    }

    public int getCate() {
        return cate;
    }

    public String getTitle() {
        return title;
    }
}
