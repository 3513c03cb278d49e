package com.ixvolio.mallsdk.live.model

/**
 * A chat message of a past session.
 */
data class ReplayBarrageMessage(
    val userId: String? = null,
    val userNickname: String? = null,
    val content: String? = null
)
