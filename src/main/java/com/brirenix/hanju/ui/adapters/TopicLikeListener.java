package com.brirenix.hanju.ui.adapters;

import com.brirenix.hanju.model.net.bean.TopicInfo;

/**
 * Told that the like button of a topic in a list was clicked.
 */
public interface TopicLikeListener {

    /**
     * Receives the topic itself, not its position in the list.
     */
    void onTopicLike(TopicInfo topic);
}
