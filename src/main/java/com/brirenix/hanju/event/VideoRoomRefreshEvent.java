package com.brirenix.hanju.event;

/**
 * 重新刷新围观室
 */
public class VideoRoomRefreshEvent {
}
