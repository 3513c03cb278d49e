package com.ixvolio.mallsdk.live.model

/**
 * A room message from the system account: status says what happened, extend carries its data
 * (a nick, a red packet, a sticker...).
 */
class RecvRoomMessageContent<T> {
    var status: Int = 0
    /**
     * extend's type depends on status; the caller picks T.
     */
    var extend: T? = null

    /**
     * Compare status against getStatus(), not ordinal: the values start at 1.
     */
    enum class Status(private val status: Int) {
        ENTER_ROOM(1),
        CLOSE_LIVE(2),
        HONGBAO(3),
        GOODS_EXPLAIN(4),
        HONGBAO_RESULT(5),
        SHOPPING_BUBBLE(6),
        GRASS_CHANGE(7),
        STICKER_CHANGE(8),
        FOLLOW(9),
        LOTTERY(10),
        // 种草屏
        PASSIVE_GRASS(11),
        LOTTERY_CANCEL(12),
        NOTICE(13);

        fun getStatus(): Int = status
    }
}
