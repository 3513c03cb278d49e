package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

/**
 * Stand-in for the Zego LiveRoom SDK's player callback, which no package registry serves.
 */
public interface IZegoLivePlayerCallback {

    /** errorCode 0: the stream plays; any other value: it could not be played. */
    void onPlayStateUpdate(int errorCode, String streamID);

    void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality);

    void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID);

    void onRecvEndJoinLiveCommand(String roomID, String userID, String userName);

    void onVideoSizeChangedTo(String streamID, int width, int height);
}
