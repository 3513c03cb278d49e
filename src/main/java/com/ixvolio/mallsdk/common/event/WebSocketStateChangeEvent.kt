package com.ixvolio.mallsdk.common.event

/**
 * websocket连接状态改变事件
 */
class WebSocketStateChangeEvent(val connected: Boolean) {
}
