package com.ixvolio.mallsdk.live.listener

import com.ixvolio.mallsdk.live.model.RoomMessage

/**
 * Told of the changes to the shown message list, the way an adapter is.
 */
interface RoomMsgListListener {
    /**
     * Called once the message is already last in the worker's list.
     */
    fun onAddMessage(message: RoomMessage)

    fun onRemoveMessage(index: Int)

    fun onReset()
}
