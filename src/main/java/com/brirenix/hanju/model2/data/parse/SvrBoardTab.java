package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * A tab of a board's topic list (e.g. its prime topics, all topics): its id and title.
 */
@ServerData
public class SvrBoardTab {

    /**
     * There are no setters, and id reads 0 when absent.
     */
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
