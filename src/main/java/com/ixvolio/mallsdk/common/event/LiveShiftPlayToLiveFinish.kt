package com.ixvolio.mallsdk.common.event

/**
 * 时移播放切回直播关闭时移播放
 */
class LiveShiftPlayToLiveFinish {
}
