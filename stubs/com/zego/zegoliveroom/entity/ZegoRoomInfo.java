package com.zego.zegoliveroom.entity;

/**
 * Stand-in for the Zego LiveRoom SDK's ZegoRoomInfo, which no package registry serves: a room's
 * info as the room callback reports it (the app reads none of it).
 */
public class ZegoRoomInfo {
}
