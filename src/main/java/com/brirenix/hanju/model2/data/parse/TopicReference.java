/*
 * Serializable reference to a topic by topicId and title, as SvrTopicReference carries for its
 * topic case.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

public class TopicReference implements Serializable {

    /**
     * Boxed, so an absent id reads null.
     */
    private Integer topicId;
    private String title;

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
