package com.ixvolio.mallsdk.live.model

/**
 * "nick 进入直播间" in the message list.
 */
class UserAccessMessage : RoomMessage() {
    /**
     * Shown as the nick followed by 进入直播间; a null nick shows as empty.
     */
    var nick: String? = null
}
