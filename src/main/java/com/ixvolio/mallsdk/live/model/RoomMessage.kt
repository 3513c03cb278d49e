package com.ixvolio.mallsdk.live.model

/**
 * Five seconds, given in milliseconds.
 */
const val NORMAL_TIMEOUT:Long = 5000

/**
 * A line of the room's message list. Messages wait in a queue until the list shows them, oldest
 * first; one that waited longer than NORMAL_TIMEOUT is dropped.
 */
abstract class RoomMessage : Comparable<RoomMessage> {
    var timestamp: Long = 0

    fun timeout(): Boolean = System.currentTimeMillis() - timestamp > NORMAL_TIMEOUT

    override fun compareTo(other: RoomMessage): Int = timestamp.compareTo(other.timestamp)
}
