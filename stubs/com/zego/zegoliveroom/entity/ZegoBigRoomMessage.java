package com.zego.zegoliveroom.entity;

/**
 * Stand-in for the Zego LiveRoom SDK's ZegoBigRoomMessage, which no package registry serves: a
 * big-room IM message.
 */
public class ZegoBigRoomMessage {

    public String messageID;
    public String fromUserID;
    public String fromUserName;
    public int messageType;
    public int messageCategory;
    public String content;
}
