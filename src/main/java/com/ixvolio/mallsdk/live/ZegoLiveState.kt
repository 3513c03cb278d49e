package com.ixvolio.mallsdk.live

/**
 * The steps of joining a room and playing its stream.
 */
enum class ZegoLiveState {
    /**
     * Listed in the order a successful join goes through them.
     */
    ZEGO_LOGIN_ROOM,
    ZEGO_LOGIN_ROOM_SUCCESS,
    ZEGO_LOGIN_ROOM_ERROR,
    // 开始拉流
    ZEGO_PLAY,
    // 拉流成功，还未见到画面
    ZEGO_PLAY_SUCCESS,
    // 有画面和码率
    ZEGO_PLAY_SUCCESS_REAL,
    ZEGO_PLAY_ERROR,
    ZEGO_PLAY_FINISH
}
