package com.brirenix.hanju.model2.lifecycle.topic

/**
 * What was done to a topic's like.
 */
enum class TopicLikeAction {
    /**
     * The value carried in TopicDetailChange.likeState.
     */
    LIKE, DISLIKE
}
