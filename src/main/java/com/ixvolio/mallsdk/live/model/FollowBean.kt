package com.ixvolio.mallsdk.live.model

/**
 * The viewer's relation to a room; followStatus 1 = following.
 */
data class FollowBean(val followStatus: Int = 0)
