package com.ixvolio.mallsdk.live.model

/**
 * A timed lottery (on-time red packet) of the room; times in milliseconds.
 */
data class LotteryInfo(
    val id: String? = null,
    val redPacketId: String? = null,
    val startTimeStamp: Long = 0,
    val endTimeStamp: Long = 0,
    val lotteryTimestamp: Long = 0,
    val finishOpenTime: String? = null,
    val hadJoined: Boolean = false,
    val desc: String? = null
)
