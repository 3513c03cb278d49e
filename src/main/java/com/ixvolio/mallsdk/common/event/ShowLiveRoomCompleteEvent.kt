package com.ixvolio.mallsdk.common.event

/**
 * 打开直播间动画完毕
 */
class ShowLiveRoomCompleteEvent {
}
