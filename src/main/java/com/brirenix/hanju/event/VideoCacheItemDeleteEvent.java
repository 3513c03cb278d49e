package com.brirenix.hanju.event;

/**
 * 缓存项删除的事件
 */

public class VideoCacheItemDeleteEvent {
}
