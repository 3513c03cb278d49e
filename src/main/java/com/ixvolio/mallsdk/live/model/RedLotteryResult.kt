package com.ixvolio.mallsdk.live.model

/**
 * This viewer's part in a red packet draw.
 */
data class RedLotteryResult(val hadJoined: Boolean = false, val hadLucky: Boolean = false)
