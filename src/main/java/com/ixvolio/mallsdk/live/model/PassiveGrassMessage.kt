package com.ixvolio.mallsdk.live.model

/**
 * "nick 被主播种草了" in the message list.
 */
class PassiveGrassMessage : RoomMessage() {
    /**
     * Shown as the nick followed by 被主播种草了; a null nick shows as empty.
     */
    var nick: String? = null
}
