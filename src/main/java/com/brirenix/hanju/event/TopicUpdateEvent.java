package com.brirenix.hanju.event;

/**
 * 帖子页面的刷新事件
 */
public class TopicUpdateEvent {
}
