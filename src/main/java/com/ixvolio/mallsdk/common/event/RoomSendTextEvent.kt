package com.ixvolio.mallsdk.common.event

/**
 * H5 请求向直播间发送的文字
 */
class RoomSendTextEvent(val text: String)
