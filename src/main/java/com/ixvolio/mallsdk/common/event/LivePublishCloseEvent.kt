package com.ixvolio.mallsdk.common.event

/**
 * 停止直播事件
 */
class LivePublishCloseEvent
