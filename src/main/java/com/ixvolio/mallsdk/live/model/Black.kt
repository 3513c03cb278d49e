package com.ixvolio.mallsdk.live.model

/**
 * A viewer on the room's black list; type 1 = barred from chat, 2 = from the room.
 */
data class Black(val userId: String? = null, val nickname: String? = null, val type: Int = 0)
