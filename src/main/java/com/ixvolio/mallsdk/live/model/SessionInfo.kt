package com.ixvolio.mallsdk.live.model

/**
 * One live session of a room (a broadcast, its replay, or one announced for later).
 */
data class SessionInfo(
    val liveSessionId: String? = null,
    val roomId: String? = null,
    val roomName: String? = null,
    val roomIcon: String? = null,
    val startTimeStamp: Long = 0,
    val endTimeStamp: Long = 0,
    val streamId: String? = null,
    val replayUrl: String? = null
)
