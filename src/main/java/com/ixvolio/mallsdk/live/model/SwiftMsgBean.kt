package com.ixvolio.mallsdk.live.model

/**
 * A suggested comment.
 */
data class SwiftMsgBean(val msg: String? = null)
