package com.ixvolio.mallsdk.common.event

/**
 * 回放页返回直播间
 */
class ReplayBackToLiveEvent(val roomId: String)
