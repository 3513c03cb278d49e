package com.zego.zegoliveroom.entity;

/**
 * Stand-in for the Zego LiveRoom SDK's ZegoRoomMessage, which no package registry serves: a room
 * IM message.
 */
public class ZegoRoomMessage {

    public String fromUserID;
    public int messageCategory;
    public String content;
}
