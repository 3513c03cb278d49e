package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * Stand-in for the Zego LiveRoom SDK's login callback, which no package registry serves.
 */
public interface IZegoLoginCompletionCallback {

    /** errorCode 0: logged in, with the streams the room already has. */
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList);
}
