package com.ixvolio.mallsdk.live.model

/**
 * Goods on sale in a live session.
 */
data class GoodsInfo(
    val goodsId: Long = 0,
    val goodsName: String? = null,
    val goodsImg: String? = null,
    val alonePrice: Double? = null,
    val originalPrice: Double? = null,
    val discount: Float = 10f,
    val sortNum: Int = 0,
    val liveStatus: Int = 0,
    val activityInfo: ActivityInfo? = null,
    val timeShiftInfo: TimeShiftInfo? = null
) {
    /**
     * A limited-time offer; endTimestamp as the server sends it, localEndTime parsed from it.
     */
    data class ActivityInfo(val endTimestamp: String? = null, var localEndTime: Long = 0)

    /**
     * When the goods were first shown in the stream, for replaying the broadcast from there.
     */
    data class TimeShiftInfo(val startShowTimestamp: Long? = null)

    /**
     * Compare liveStatus against status, not ordinal; the two agree only while entries keep this
     * order.
     */
    enum class LiveStatus(val status: Int) {
        /**
         * Also liveStatus's default, 0.
         */
        NORMAL(0),
        // 讲解中
        PRESENTATION(1)
    }
}
