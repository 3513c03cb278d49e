package com.zego.zegoliveroom.callback.im;

import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

/**
 * Stand-in for the Zego LiveRoom SDK's IM callback, which no package registry serves.
 */
public interface IZegoIMCallback {

    void onUserUpdate(ZegoUserState[] states, int updateType);

    void onUpdateOnlineCount(String roomID, int count);

    void onRecvRoomMessage(String roomID, ZegoRoomMessage[] messages);

    void onRecvBigRoomMessage(String roomID, ZegoBigRoomMessage[] messages);
}
