package com.zego.zegoliveroom.entity;

/**
 * Stand-in for the Zego LiveRoom SDK's ZegoUserState, which no package registry serves: a user
 * joining or leaving a room, as the IM callback reports it (the app reads none of it).
 */
public class ZegoUserState {
}
