package com.brirenix.hanju.event;

/**
 * 管理帖子页吃施了删除帖子发出的刷新消息
 */
public class BusEventManagerTopicDelete {
}
