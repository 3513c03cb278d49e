package com.brirenix.hanju.model2.lifecycle.topic

/**
 * A change made to the topic tid in one screen (its like) for the other screens showing it.
 */
data class TopicDetailChange(val tid: Int, val likeState: TopicLikeAction)
