package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What a link inside user text points to: bizId, or for a board link its board id, the board's
 * category (1 series, 2 star, 3 board) and the series id.
 */
public class BizBean implements Serializable {

    /**
     * Any of these may be null. boardCateId and sid only matter for board links.
     */
    private String bizId;
    private String boardId;
    private String boardCateId;
    private String sid;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getBoardCateId() {
        return boardCateId;
    }

    public void setBoardCateId(String boardCateId) {
        this.boardCateId = boardCateId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
