package com.ixvolio.mallsdk.common.event

/**
 * 屏幕录制service启动成功
 */
class ScreenRecorderServiceStartEvent
