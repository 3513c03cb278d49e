package com.zego.zegoliveroom.entity;

/**
 * Stand-in for the Zego LiveRoom SDK's ZegoStreamInfo, which no package registry serves: a stream
 * published in a room.
 */
public class ZegoStreamInfo {

    public String streamID;
}
