package com.ixvolio.mallsdk.live.model

/**
 * "nick 关注了主播" in the message list.
 */
class FollowMessage : RoomMessage() {
    /**
     * Shown as the nick followed by 关注了主播; a null nick shows as empty.
     */
    var nick: String? = null
}
