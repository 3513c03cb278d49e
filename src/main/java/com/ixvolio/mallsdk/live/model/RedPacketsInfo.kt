package com.ixvolio.mallsdk.live.model

/**
 * A red packet as the anchor sends it.
 */
data class RedPacketsInfo(
    val roomId: String? = null,
    val category: Int = 0,
    val condition: Int = 0,
    val desc: String? = null,
    val num: Int = 0
) {
    /**
     * type matches the condition field of this class and of HongbaoInfo.
     */
    enum class Condition(val type: Int) {
        NONE(0),
        // 发言参与
        SPEAK(1)
    }
}
