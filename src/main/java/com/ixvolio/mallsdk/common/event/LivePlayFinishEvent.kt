package com.ixvolio.mallsdk.common.event

/**
 * 直播播放结束
 */
class LivePlayFinishEvent
