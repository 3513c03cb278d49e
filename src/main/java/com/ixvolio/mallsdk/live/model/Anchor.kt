package com.ixvolio.mallsdk.live.model

/**
 * An anchor of a room.
 */
data class Anchor(val userId: String? = null, val nickname: String? = null)
