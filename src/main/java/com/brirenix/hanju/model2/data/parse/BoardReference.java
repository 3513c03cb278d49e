/*
 * Serializable holder of a board's id, title, thumbnail and topic count, read and written through
 * plain getters and setters that check nothing.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

public class BoardReference implements Serializable {

    /**
     * Boxed, as is topicCount, so either can be null when unset rather than 0.
     */
    private Integer boardId;
    private String title;
    private String thumb;
    private Integer topicCount;

    public Integer getBoardId() {
        return boardId;
    }

    public void setBoardId(Integer boardId) {
        this.boardId = boardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Integer getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(Integer topicCount) {
        this.topicCount = topicCount;
    }
}
