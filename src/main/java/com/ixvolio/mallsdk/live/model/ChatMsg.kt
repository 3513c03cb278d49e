package com.ixvolio.mallsdk.live.model

/**
 * A viewer's chat message.
 */
class ChatMsg : RoomMessage() {
    /**
     * The bar dialog is offered only when from is non-empty.
     */
    var from: String? = null
    var nick: String? = null
    var content: String? = null
}
