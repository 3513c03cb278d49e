package com.zego.zegoliveroom.callback.im;

/**
 * Stand-in for the Zego LiveRoom SDK's send result callback for big-room messages, which no package
 * registry serves.
 */
public interface IZegoBigRoomMessageCallback {

    /** errorCode 0: the message was sent. */
    void onSendBigRoomMessage(int errorCode, String roomID, String messageID);
}
