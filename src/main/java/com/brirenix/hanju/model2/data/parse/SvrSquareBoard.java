package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The board the square's posts go to: its id, category (3 = a board of its own; otherwise the
 * board of the series sid) and title.
 */
public class SvrSquareBoard implements Serializable {

    private int bid;
    private int cateId;
    private String title;
    /**
     * Held as text, not a number; read it only when cateId is not 3.
     */
    private String sid;

    public int getBid() {
        return bid;
    }

    public int getCateId() {
        return cateId;
    }

    public String getTitle() {
        return title;
    }

    public String getSid() {
        return sid;
    }
}
