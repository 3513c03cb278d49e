package com.ixvolio.mallsdk.live.model

/**
 * The winners of a red packet (content, nicks joined) and its prize, in the message list.
 */
class HongbaoResultMessage : RoomMessage() {
    /**
     * content is shown in the nick's colour, before 抽中了 and giftName.
     */
    var content: String? = null
    var giftName: String? = null
}
