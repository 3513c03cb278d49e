package com.brirenix.hanju.ui.adapters;

import com.brirenix.hanju.model.net.bean.TopicInfo;

/**
 * Told that the user tapped like on a topic of a list.
 */
public interface TopicLikeListener {

    void onTopicLike(TopicInfo topicInfo);
}
