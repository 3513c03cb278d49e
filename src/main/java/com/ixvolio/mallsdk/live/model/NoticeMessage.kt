package com.ixvolio.mallsdk.live.model

/**
 * A notice the anchor posts to the room.
 */
data class NoticeMessage(val noticeMsg: String? = null)
